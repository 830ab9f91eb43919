/*
 * Starts an installed app by package name, or opens a mini game through a custom-scheme link. It
 * returns a Result whose code TargetMiniGame uses to choose its fallback.
 */
package cn.m4399.ad.model.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.m4399.ad.R;
import cn.m4399.support.Checker;
import cn.m4399.support.Result;

class AppLauncher {

    AppLauncher() {
    }

    Result launchApp(Context context, String packageName) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (null == launchIntent) {
            // Code 3 with a not-found message when the package has no launch intent.
            return new Result(3, false, R.string.m4399ad_error_app_not_found);
        }

        try {
            // Clearing the package lets the intent resolve by its component alone. The flags start
            // the app in its own task, which a non-Activity context requires, and reset that task
            // when needed.
            launchIntent.setPackage(null);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(launchIntent);
            return Result.OK;
        } catch (Exception e) {
            e.printStackTrace();
            return new Result(3, false, R.string.m4399ad_error_start_app);
        }
    }

    Result launchMiniGame(Context context, String gameId) {
        String uriStr = String.format("gamecenter://commonScheme?route=minigame&gameid=%s", gameId);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriStr));
            // An unresolvable link returns code 21, which TargetMiniGame answers with the game
            // center page. An exception falls through to code 3.
            if (Checker.isIntentResolvable(intent)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
                return Result.OK;
            }

            return new Result(21, false, R.string.m4399ad_error_intent_not_supported);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new Result(3, false, R.string.m4399ad_error_start_minigame);
    }
}

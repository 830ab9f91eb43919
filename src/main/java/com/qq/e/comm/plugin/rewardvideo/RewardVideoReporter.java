/*
 * Turns reward-video ad events into numeric stat event ids and sends each one through
 * StatReporter. Every static method picks an id from its arguments, and some also pick a sub-code
 * and parameters. Most methods choose the id by AdTargetType: VIDEO, OPTION and PAGE each get
 * their own id, and other values fall back to 0 or to a default id. Error paths attach StatParams
 * from buildErrorParams. The class keeps no state, so the methods can be called in any order.
 */
package com.qq.e.comm.plugin.rewardvideo;

import com.qq.e.comm.plugin.errors.CodedException;
import com.qq.e.comm.plugin.stat.StatContext;
import com.qq.e.comm.plugin.stat.StatParams;
import com.qq.e.comm.plugin.stat.StatReporter;
import com.qq.e.comm.plugin.video.core.VideoException;
import com.qq.e.comm.plugin.video.ui.player.PlayerState;

import org.json.JSONException;
import org.json.JSONObject;

class RewardVideoReporter {

  /**
   * Puts the exception message under "ot" and the extra string under "rs", skipping whichever
   * input is null. If both are null it returns an empty StatParams rather than null.
   */
  private static StatParams buildErrorParams(Exception exc, String str) {
    StatParams params = new StatParams();
    if (exc != null) {
      params.put("ot", exc.getMessage());
    }
    if (str != null) {
      params.put("rs", str);
    }
    return params;
  }

  static void reportCode(int subCode, StatContext statContext) {
    StatReporter.report(1020060, subCode, statContext);
  }

  /**
   * Codes 5018, 5019 and 5013 all become one event with no sub-code or params. Code 5001 carries
   * its params as JSON in the message. Any other code becomes the sub-code, so code 5004 gives
   * report(1020002, 5004, ctx, params with "ot").
   */
  static void reportException(CodedException exception, StatContext statContext) {
    int code = exception.getErrorCode();
    if (code == 5018 || code == 5019 || code == 5013) {
      StatReporter.report(1020018, statContext);
    } else if (code == 5001) {
      // The message carries the report parameters as JSON
      StatParams params;
      // If the message does not parse as JSON, the event is still sent with sub-code 0, just with
      // null params.
      try {
        params = new StatParams(new JSONObject(exception.getMessage()));
      } catch (JSONException e) {
        e.printStackTrace();
        params = null;
      }
      StatReporter.report(1020060, 0, statContext, params);
    } else {
      StatReporter.report(1020002, code, statContext, buildErrorParams(exception, null));
    }
  }

  static void reportOpen(AdTargetType adTargetType, int subCode, StatContext statContext) {
    int eventId;
    switch (adTargetType) {
      case OPTION:
        eventId = 1021001;
        break;
      case PAGE:
        eventId = 1022001;
        break;
      // VIDEO has no case of its own here, so it shares 1020007 with every other unlisted type.
      default:
        eventId = 1020007;
        break;
    }
    StatReporter.report(eventId, subCode, statContext);
  }

  /**
   * PAGE never reports. Other types report only when status is 0, and VIDEO is also skipped when
   * suppressForVideo is true. For example, OPTION with status 0 and suppressForVideo true still
   * reports 1020003.
   */
  static void reportCompletion(AdTargetType adTargetType, int status, boolean suppressForVideo, StatContext statContext) {
    if (adTargetType != AdTargetType.PAGE) {
      if (status != 0) {
        return;
      }
      if (adTargetType != AdTargetType.VIDEO || !suppressForVideo) {
        StatReporter.report(1020003, statContext);
      }
    }
  }

  static void reportAdShow(AdTargetType adTargetType, StatContext statContext) {
    int eventId;
    switch (adTargetType) {
      case VIDEO:
        eventId = 1020012;
        break;
      case OPTION:
        eventId = 1021009;
        break;
      case PAGE:
        eventId = 1022007;
        break;
      // The fallback id 0 is still passed to StatReporter rather than skipped.
      default:
        eventId = 0;
        break;
    }
    StatReporter.report(eventId, statContext);
  }

  static void reportAdPlay(AdTargetType adTargetType, boolean success, StatContext statContext) {
    int eventId;
    switch (adTargetType) {
      case VIDEO:
        if (success) {
          eventId = 1020021;
        } else {
          eventId = 1020022;
        }
        break;
      case OPTION:
        if (success) {
          eventId = 1021007;
        } else {
          eventId = 1021008;
        }
        break;
      case PAGE:
        if (success) {
          eventId = 1022005;
        } else {
          eventId = 1022006;
        }
        break;
      default:
        eventId = 0;
        break;
    }
    StatReporter.report(eventId, statContext);
  }

  /**
   * The id starts at 1020005 with sub-code 0 and null params, and a branch changes only what it
   * needs. VIDEO checks alternate before simple, while OPTION ignores alternate. For example,
   * VIDEO with both flags false and an error with code 3 gives report(1020005, 3, ctx, params).
   */
  static void reportAdError(AdTargetType adTargetType, boolean alternate, boolean simple, StatContext statContext, String str, VideoException error) {
    int eventId = 1020005;
    int subCode = 0;
    StatParams params = null;
    switch (adTargetType) {
      case VIDEO:
        if (alternate) {
          eventId = 1020063;
        } else if (simple) {
          eventId = 1020004;
        } else if (error != null) {
          subCode = error.getErrorCode();
          params = buildErrorParams(error, str);
        } else {
          params = buildErrorParams(error, str);
        }
        break;
      case OPTION:
        if (simple) {
          eventId = 1020004;
        } else if (error != null) {
          subCode = error.getErrorCode();
          params = buildErrorParams(error, str);
        } else {
          params = buildErrorParams(error, str);
        }
        break;
      case PAGE:
        // PAGE ignores the flags, the string and the error, and sends no sub-code or params.
        eventId = 1022008;
        break;
      default:
        eventId = 0;
        break;
    }
    StatReporter.report(eventId, subCode, statContext, params);
  }

  static void reportAdEvent(StatContext statContext) {
    StatReporter.report(1020014, statContext);
  }

  static void reportVideoState(PlayerState playerState, StatContext statContext) {
    int eventId;
    switch (playerState) {
      case END:
        eventId = 1020013;
        break;
      case PLAY:
        eventId = 1020011;
        break;
      case PAUSE:
        eventId = 1020010;
        break;
      // Player states other than END, PLAY and PAUSE send nothing at all.
      default:
        return;
    }
    StatReporter.report(eventId, statContext);
  }

  static void reportPlayResult(boolean success, int subCode, StatContext statContext) {
    StatReporter.report(success ? 1021011 : 1021012, subCode, statContext);
  }

  static void reportRewardResult(boolean success, int subCode, String str, String str2, StatContext statContext) {
    if (success) {
      StatReporter.report(1022002, statContext);
      return;
    }
    // Unlike buildErrorParams, this puts both strings even when they are null.
    StatParams params = new StatParams();
    params.put("rs", str);
    params.put("ot", str2);
    StatReporter.report(1022003, subCode, statContext, params);
  }

  static void reportRewardClick(boolean isOption, StatContext statContext) {
    StatReporter.report(isOption ? 1021005 : 1020006, statContext);
  }

  static void reportDownloadResult(boolean isOption, boolean failed, int subCode, StatContext statContext, String str, Exception exc) {
    int eventId;
    StatParams params = null;
    // Non-option downloads always report 1020009 with error params, whatever the failed flag says.
    // Only option downloads are split into success and failure, and success carries null params.
    if (!isOption) {
      params = buildErrorParams(exc, str);
      eventId = 1020009;
    } else if (!failed) {
      eventId = 1021003;
    } else {
      params = buildErrorParams(exc, str);
      eventId = 1021004;
    }
    StatReporter.report(eventId, subCode, statContext, params);
  }

  static void reportClick(AdTargetType adTargetType, StatContext statContext) {
    int eventId;
    switch (adTargetType) {
      case VIDEO:
        eventId = 1020008;
        break;
      case OPTION:
        eventId = 1021006;
        break;
      case PAGE:
        eventId = 1022004;
        break;
      default:
        eventId = 0;
        break;
    }
    StatReporter.report(eventId, statContext);
  }

  static void reportRewardComplete(StatContext statContext) {
    StatReporter.report(1021014, statContext);
  }

  static void reportAdClose(AdTargetType adTargetType, StatContext statContext) {
    // Every close sends two events: the shared 1020062 first, then the one for the target type.
    StatReporter.report(1020062, statContext);
    int eventId;
    switch (adTargetType) {
      case VIDEO:
        eventId = 1020072;
        break;
      case OPTION:
        eventId = 1021017;
        break;
      case PAGE:
        eventId = 1022017;
        break;
      // As elsewhere, types other than the three listed still send the second event, with id 0.
      default:
        eventId = 0;
        break;
    }
    StatReporter.report(eventId, statContext);
  }

  static void reportVideoReplay(StatContext statContext) {
    StatReporter.report(1021013, statContext);
  }

  static void reportOptionShow(StatContext statContext) {
    StatReporter.report(1021002, statContext);
  }

  static void reportLoadStart(StatContext statContext) {
    StatReporter.report(1020001, statContext);
  }

  static void reportRequest(StatContext statContext) {
    StatReporter.report(1020061, statContext);
  }

  static void reportRewardShow(StatContext statContext) {
    StatReporter.report(1020064, statContext);
  }
}

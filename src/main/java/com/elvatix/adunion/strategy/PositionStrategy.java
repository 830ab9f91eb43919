package com.elvatix.adunion.strategy;

import android.util.Log;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.model.AdPositionMeta;

import java.util.List;

/**
 * The abstract class of position strategy, the position strategy is used when the AD
 * need request more than once who come from different company.
 */
public abstract class PositionStrategy {
  protected List<AdPosition> positions;
  protected int index = 0;
  protected int round = 0;
  protected int size = 0;
  protected boolean busy = false;

  protected AdPositionMeta meta;

  public PositionStrategy(AdPositionMeta meta) {
    this.meta = meta;
    if (meta != null) {
      this.positions = meta.adPositionList;
      // Only reached with a non-null meta; a null adPositionList would throw here, while an empty
      // one leaves size at 0.
      this.size = positions.size();
    }
  }

  /**
   * Guards loadPosition, so a strategy with no positions never calls requestAd.
   */
  protected boolean hasPositions() {
    return this.positions != null && !this.positions.isEmpty();
  }

  protected void loadPosition(int index) {
    if (hasPositions()) {
      // index must lie in [0, size); callers keep it there via advance or by resetting to 0.
      AdPosition position = positions.get(index);
      Log.i("strategy", "index className =" + position + ", index =" + index);
      requestAd(position);
    }
  }

  /**
   * Moves to the next position, wrapping around to the first one, and loads it.
   */
  protected void advance() {
    // With size 3 the order runs 0, 1, 2, then wraps to 0.
    index++;
    if (index >= size) {
      index = 0;
    }
    loadPosition(index);
  }

  /**
   * Counts a position that has no implementation as a failure: true once every position of the
   * round has failed (round is then reset), else the next position is loaded and false returned.
   */
  protected boolean roundFailed() {
    round++;
    if (round >= size) {
      round = 0;
      return true;
    }
    advance();
    return false;
  }

  protected abstract void requestAd(AdPosition position);

  /**
   * True from a successful load until the ad fails or closes.
   */
  public boolean isBusy() {
    return busy;
  }

  protected void setIdle() {
    busy = false;
  }

  protected void setBusy() {
    busy = true;
  }

}

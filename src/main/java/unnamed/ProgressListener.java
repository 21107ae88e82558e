package unnamed;

import java.util.EventListener;

/**
 * This is the listener interface for ProgressFrame interactions.
 */
public interface ProgressListener extends EventListener {
  public void onProgress(ProgressEvent evt);
}

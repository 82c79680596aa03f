/*
 * Stand-in for the skin library's load listener (solid.ren.skinlibrary.SkinLoaderListener).
 * Plain stand-in: the four callbacks SkinManager reports to.
 */
package solid.ren.skinlibrary;

public interface SkinLoaderListener {
    void onStart();

    void onSuccess();

    void onFailed(String errMsg);

    void onProgress(int progress);
}

package unnamed;

final class DeferredSelectionListener implements SelectionListener {
    private TouchAnimationRenderer renderer;

    DeferredSelectionListener(TouchAnimationRenderer touchAnimationRenderer) {
        this.renderer = touchAnimationRenderer;
    }

    /**
     * During a draw the removal waits in pendingPath. A newer selection overwrites an older
     * pending one.
     */
    @Override // unnamed.SelectionListener
    public final void onDeleteView(String path) {
        if (this.renderer.drawing) {
            this.renderer.pendingPath = path;
        } else {
            this.renderer.removeAnimation(path);
        }
    }
}

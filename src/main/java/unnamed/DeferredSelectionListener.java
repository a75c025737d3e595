package unnamed;

final class DeferredSelectionListener implements SelectionListener {
    private TouchAnimationRenderer renderer;

    DeferredSelectionListener(TouchAnimationRenderer touchAnimationRenderer) {
        this.renderer = touchAnimationRenderer;
    }

    /**
     * During a draw the removal waits in pendingKey. A newer selection overwrites an older
     * pending one.
     */
    @Override // unnamed.SelectionListener
    public final void onDeleteView(String key) {
        if (this.renderer.drawing) {
            this.renderer.pendingKey = key;
        } else {
            this.renderer.removeAnimation(key);
        }
    }
}

package unnamed;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.torvedor.realvideo.ui.MateriaHighlightView;

public final class RemoveViewOnTouchListener implements View.OnTouchListener {
	private MateriaHighlightView highlightView;

	public RemoveViewOnTouchListener(MateriaHighlightView view) {
		highlightView = view;
	}

	/**
	 * Consumes the touch only on the highlight view's delete button and reports its label for
	 * deletion once, when the finger lifts.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		if (v == MateriaHighlightView.getDeleteButton(highlightView)) {
			Log.d(MateriaHighlightView.getLogTag(), "onTouch RemoveView");
			if (event.getAction() == MotionEvent.ACTION_UP)
				MateriaHighlightView.getDelViewListener(highlightView).onDeleteView(MateriaHighlightView.getLabel(highlightView));
			result = true;
		}

		return result;
	}
}

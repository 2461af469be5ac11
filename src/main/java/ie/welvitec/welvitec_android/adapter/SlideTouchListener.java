package ie.welvitec.welvitec_android.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swiping the row left slides it over by up to the delete button's width; released past half of
 * that width the row stays open showing the button, otherwise it slides back.
 */
public class SlideTouchListener implements View.OnTouchListener {

    private final RelativeLayout mSlideLayout;
    private final View mDeleteView;
    private final RecyclerView mRecyclerView;
    private final int mTouchSlop;

    private float mDownX;
    private float mStartTranslation;
    private boolean mSwiping;

    public SlideTouchListener(int position, RelativeLayout slideLayout, AppCompatTextView deleteView,
                              RecyclerView recyclerView, Context context) {
        mSlideLayout = slideLayout;
        mDeleteView = deleteView;
        mRecyclerView = recyclerView;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // This is read on every event because the button's width is known only after layout. A
        // width of 0 clamps the row to 0, so it cannot slide.
        final float maxSlide = mDeleteView.getWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates stay fixed while the row moves under the finger.
                mDownX = event.getRawX();
                // Dragging starts from the current offset, so an open row can be dragged closed.
                mStartTranslation = mSlideLayout.getTranslationX();
                mSwiping = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                final float dx = event.getRawX() - mDownX;
                // Moves within the touch slop count as a tap and do not slide the row.
                if (!mSwiping && Math.abs(dx) > mTouchSlop) {
                    mSwiping = true;
                    // the list must not scroll while the row is dragged
                    mRecyclerView.requestDisallowInterceptTouchEvent(true);
                }
                if (mSwiping) {
                    // The offset is kept between -maxSlide and 0. With a 200 px button, a drag of
                    // -350 stops at -200, and a drag right from closed stays at 0.
                    mSlideLayout.setTranslationX(Math.max(-maxSlide, Math.min(0, mStartTranslation + dx)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The list is allowed to intercept again, on cancel as well as on release.
                mRecyclerView.requestDisallowInterceptTouchEvent(false);
                // a tap on an open row closes it
                final boolean open = mSwiping && mSlideLayout.getTranslationX() < -maxSlide / 2;
                // It snaps to one end. With a 200 px button, -120 opens to -200 and -80 returns to
                // 0.
                mSlideLayout.animate().translationX(open ? -maxSlide : 0).start();
                mSwiping = false;
                return true;
            default:
                // Other actions, such as a second pointer, are not consumed.
                return false;
        }
    }
}

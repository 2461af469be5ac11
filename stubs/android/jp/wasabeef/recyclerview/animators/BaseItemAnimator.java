// Stand-in for recyclerview-animators 3.0's BaseItemAnimator API, because no served version has it
// (4.x renamed the listeners); called members only.
package jp.wasabeef.recyclerview.animators;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds and removes run through the subclass hooks; moves and changes are DefaultItemAnimator's.
 * Removals run first, then moves and changes, then additions.
 */
public abstract class BaseItemAnimator extends DefaultItemAnimator {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<RecyclerView.ViewHolder> mPendingRemovals = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> mPendingAdditions = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> mRemoveAnimations = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> mAddAnimations = new ArrayList<>();

    // Puts an added view at its start position before it is drawn.
    protected abstract void preAnimateAddImpl(RecyclerView.ViewHolder holder);

    protected abstract void animateAddImpl(RecyclerView.ViewHolder holder);

    protected abstract void animateRemoveImpl(RecyclerView.ViewHolder holder);

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        mPendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        preAnimateAddImpl(holder);
        mPendingAdditions.add(holder);
        return true;
    }

    @Override
    public void runPendingAnimations() {
        boolean removals = !mPendingRemovals.isEmpty();
        // DefaultItemAnimator holds only moves and changes here.
        boolean movesOrChanges = super.isRunning();

        List<RecyclerView.ViewHolder> removed = new ArrayList<>(mPendingRemovals);
        mPendingRemovals.clear();
        for (RecyclerView.ViewHolder holder : removed) {
            mRemoveAnimations.add(holder);
            animateRemoveImpl(holder);
        }

        long delay = removals ? getRemoveDuration() : 0;
        if (delay > 0) {
            mHandler.postDelayed(super::runPendingAnimations, delay);
        } else {
            super.runPendingAnimations();
        }

        if (movesOrChanges) {
            delay += Math.max(getMoveDuration(), getChangeDuration());
        }
        // Additions wait in mPendingAdditions, so endAnimation(s) can still finish them.
        if (delay > 0) {
            mHandler.postDelayed(this::startAdditions, delay);
        } else {
            startAdditions();
        }
    }

    private void startAdditions() {
        List<RecyclerView.ViewHolder> added = new ArrayList<>(mPendingAdditions);
        mPendingAdditions.clear();
        for (RecyclerView.ViewHolder holder : added) {
            mAddAnimations.add(holder);
            animateAddImpl(holder);
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        View view = item.itemView;
        // A running add/remove finishes through its listener.
        ViewCompat.animate(view).cancel();
        if (mPendingRemovals.remove(item)) {
            clear(view);
            dispatchRemoveFinished(item);
        }
        if (mPendingAdditions.remove(item)) {
            clear(view);
            dispatchAddFinished(item);
        }
        super.endAnimation(item);
    }

    @Override
    public void endAnimations() {
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mPendingRemovals)) {
            mPendingRemovals.remove(holder);
            clear(holder.itemView);
            dispatchRemoveFinished(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mPendingAdditions)) {
            mPendingAdditions.remove(holder);
            clear(holder.itemView);
            dispatchAddFinished(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mRemoveAnimations)) {
            ViewCompat.animate(holder.itemView).cancel();
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mAddAnimations)) {
            ViewCompat.animate(holder.itemView).cancel();
        }
        super.endAnimations();
        dispatchFinishedWhenDone();
    }

    @Override
    public boolean isRunning() {
        return super.isRunning()
                || !mPendingRemovals.isEmpty()
                || !mPendingAdditions.isEmpty()
                || !mRemoveAnimations.isEmpty()
                || !mAddAnimations.isEmpty();
    }

    private void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    /**
     * Resets only the X offset. The library's clear also restores alpha, scale, Y offset and
     * rotation, so a subclass animation that changes those leaves them changed here.
     */
    private static void clear(View view) {
        view.setTranslationX(0);
    }

    protected class DefaultAddVpaListener implements ViewPropertyAnimatorListener {

        private final RecyclerView.ViewHolder mViewHolder;

        public DefaultAddVpaListener(RecyclerView.ViewHolder holder) {
            mViewHolder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchAddStarting(mViewHolder);
        }

        @Override
        public void onAnimationCancel(View view) {
        }

        // Also called after a cancel.
        @Override
        public void onAnimationEnd(View view) {
            ViewCompat.animate(view).setListener(null);
            clear(view);
            mAddAnimations.remove(mViewHolder);
            dispatchAddFinished(mViewHolder);
            dispatchFinishedWhenDone();
        }
    }

    protected class DefaultRemoveVpaListener implements ViewPropertyAnimatorListener {

        private final RecyclerView.ViewHolder mViewHolder;

        public DefaultRemoveVpaListener(RecyclerView.ViewHolder holder) {
            mViewHolder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchRemoveStarting(mViewHolder);
        }

        @Override
        public void onAnimationCancel(View view) {
        }

        // Also called after a cancel. The view may be recycled, so its offset is cleared.
        @Override
        public void onAnimationEnd(View view) {
            ViewCompat.animate(view).setListener(null);
            clear(view);
            mRemoveAnimations.remove(mViewHolder);
            dispatchRemoveFinished(mViewHolder);
            dispatchFinishedWhenDone();
        }
    }
}

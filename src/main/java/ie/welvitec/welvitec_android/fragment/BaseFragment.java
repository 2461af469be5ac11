package ie.welvitec.welvitec_android.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.arellomobile.mvp.MvpDelegate;

import ie.welvitec.welvitec_android.NavigationHandler;
import ie.welvitec.welvitec_android.R;

/**
 * Base of the app's screens. Drives the Moxy delegate the way Moxy's MvpAppCompatFragment does, so
 * that @InjectPresenter fields are bound. The host activity is the NavigationHandler and holds the
 * shared toolbar (R.id.toolbar).
 */
public abstract class BaseFragment extends Fragment {

    protected final String TAG = getClass().getSimpleName();

    protected NavigationHandler mNavigationHandler;

    protected Toolbar mToolbar;

    private MvpDelegate<? extends BaseFragment> mMvpDelegate;

    /**
     * This flag is set by onSaveInstanceState and cleared on start or resume. onDestroy reads it
     * to tell a configuration change from a removal.
     */
    private boolean mIsStateSaved;

    private Unbinder mUnbinder;

    /**
     * Recorded on pause and read on resume.
     */
    private boolean mHiddenWhenPaused;

    /**
     * 0 when the subclass inflates its own view in onCreateView.
     */
    protected abstract int getLayoutResourceId();

    /**
     * Runs once the view exists, before LiveData values are delivered.
     */
    protected abstract void initActions(@Nullable Bundle savedInstanceState);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that is not a NavigationHandler leaves mNavigationHandler null.
        if (context instanceof NavigationHandler) {
            mNavigationHandler = (NavigationHandler) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate exists from onCreate, before any view, as presenters outlive views.
        getMvpDelegate().onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutResourceId(), container, false);
        // Views are bound before initActions runs in onViewCreated.
        mapViews(rootView);
        // Done each time the view is made, so the toolbar shows this screen.
        attachToActivity();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initActions(savedInstanceState);
    }

    protected void mapViews(View rootView) {
        mUnbinder = ButterKnife.bind(this, rootView);
    }

    /**
     * Takes over the host activity's toolbar.
     */
    protected void attachToActivity() {
        // Without a toolbar in the activity, mToolbar keeps its earlier value or stays null.
        Toolbar toolbar = requireActivity().findViewById(R.id.toolbar);
        if (toolbar != null) {
            initToolbar(toolbar);
        }
    }

    public void initToolbar(Toolbar toolbar) {
        mToolbar = toolbar;
        removeToolbarTitle();
    }

    /**
     * Clears what an earlier screen put on the toolbar; subclasses add their own title after it.
     */
    protected void setToolbarTitle() {
        removeToolbarTitle();
    }

    /**
     * Clears the title and removes the views fragments added to the toolbar, keeping its
     * navigation button, logo and menu.
     */
    public void removeToolbarTitle() {
        if (mToolbar == null) {
            return;
        }
        mToolbar.setTitle(null);
        // The loop runs backwards, so removing a child does not shift the ones still to visit.
        for (int i = mToolbar.getChildCount() - 1; i >= 0; i--) {
            View child = mToolbar.getChildAt(i);
            if (!(child instanceof ImageButton) && !(child instanceof ImageView) && !(child instanceof ActionMenuView)) {
                mToolbar.removeViewAt(i);
            }
        }
    }

    protected void setTitle(@StringRes int titleRes) {
        if (mToolbar != null) {
            removeToolbarTitle();
            mToolbar.setTitle(titleRes);
        }
    }

    protected void TintBackgroundColor(Context context, @Nullable Drawable background, @ColorRes int colorRes) {
        if (background != null) {
            // mutate() keeps the tint off other drawables that share the same resource state.
            DrawableCompat.setTint(background.mutate(), ContextCompat.getColor(context, colorRes));
        }
    }

    /**
     * Alert with one OK button; the callback dismisses the dialog itself.
     */
    protected MaterialDialog showUserMessage(String message, MaterialDialog.SingleButtonCallback onPositive, boolean cancelable) {
        return new MaterialDialog.Builder(requireActivity())
                .title(R.string.Alert)
                .content(message)
                .positiveText(R.string.OK)
                .cancelable(cancelable)
                .autoDismiss(false)
                .onPositive(onPositive)
                .show();
    }

    protected String dialogMessage(String message) {
        // This returns the message unchanged, for subclasses to override.
        return message;
    }

    /**
     * Closes this screen: pops the back stack, or finishes the activity when nothing is beneath.
     */
    public void onClose() {
        // Once detached, getParentFragmentManager throws IllegalStateException, so closing is
        // skipped.
        if (!isAdded()) {
            return;
        }
        FragmentManager fragmentManager = getParentFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            requireActivity().finish();
        }
    }

    /**
     * Asked on back; false when the screen handled back itself and stays open.
     */
    public boolean goingToClose() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A state saved earlier is no longer current once the fragment starts again.
        mIsStateSaved = false;
        getMvpDelegate().onAttach();
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsStateSaved = false;
        getMvpDelegate().onAttach();
        // Shown again when the screen above closed: its view is kept, so the toolbar is taken
        // over again as when the view was made
        if (mHiddenWhenPaused) {
            mHiddenWhenPaused = false;
            attachToActivity();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // isHidden is read while the fragment is still on screen, to know on resume that it was
        // covered.
        mHiddenWhenPaused = isHidden();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The state is saved before views detach, so presenters stop sending commands to a view
        // whose state is saved.
        mIsStateSaved = true;
        getMvpDelegate().onSaveInstanceState(outState);
        getMvpDelegate().onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
        getMvpDelegate().onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views detach before ButterKnife bindings are released below.
        getMvpDelegate().onDetach();
        getMvpDelegate().onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The activity is finishing, so every presenter goes.
        if (requireActivity().isFinishing()) {
            getMvpDelegate().onDestroy();
            return;
        }

        // Destroyed for a configuration change: the presenters are kept.
        if (mIsStateSaved) {
            mIsStateSaved = false;
            return;
        }

        // A child of a removed parent is not itself isRemoving, so the parents are walked up.
        boolean anyParentIsRemoving = false;
        Fragment parent = getParentFragment();
        while (!anyParentIsRemoving && parent != null) {
            anyParentIsRemoving = parent.isRemoving();
            parent = parent.getParentFragment();
        }

        // Otherwise the fragment stays, for example in the back stack, and its presenters are
        // kept.
        if (isRemoving() || anyParentIsRemoving) {
            getMvpDelegate().onDestroy();
        }
    }

    public MvpDelegate getMvpDelegate() {
        // Created lazily; onCreate makes the first call.
        if (mMvpDelegate == null) {
            mMvpDelegate = new MvpDelegate<>(this);
        }
        return mMvpDelegate;
    }
}

/*
 * Gives subclasses a shared base layout that has a loading overlay. The subclass's own content
 * layout is inflated into frame_content at index 0, so the overlay, a later child, is drawn above
 * it. showLoading makes the overlay visible, and hideLoading fades it out over one second.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import it.melvaro.claim.mobile.R;

public abstract class BaseLoadingFragment extends BaseFragment {

    private View contentView;
    private LinearLayout loadingLayout;

    @Override
    public int getContentLayout() {
        return R.layout.base_step_fragment;
    }

    @Override
    public void onViewReady(final View view) {
        final FrameLayout frameContent = (FrameLayout) view.findViewById(R.id.frame_content);
        loadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);

        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated without attaching, so addView below can place it at index 0, beneath the
        // loading layout.
        contentView = inflater.inflate(getContentLayoutId(), frameContent, false);

        frameContent.addView(contentView, 0);
    }

    protected View getContentView() {
        return contentView;
    }

    /**
     * loadingLayout is only assigned in onViewReady, so this and hideLoading must not run before
     * it.
     */
    protected void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        YoYo.with(Techniques.FadeOut).duration(1000).playOn(loadingLayout);
    }

    protected abstract int getContentLayoutId();
}

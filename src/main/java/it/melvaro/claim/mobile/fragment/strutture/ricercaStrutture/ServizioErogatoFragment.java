/*
 * Shows one page of six tappable medical-service tiles, where at most one tile is highlighted as
 * the chosen service. newInstance stores a page number in the arguments. setUpView reads it back,
 * gives each tile its label and top icon, and attaches tap handlers. A tap removes the highlight
 * from every ServizioErogatoFragment held by the same fragment manager, then toggles this page's
 * slot in mCurrentSESelected. onSEClick turns page and slot into a position from 1 to 18 and
 * reports the matching ServizioErogatoEnum, or null, to the Listener. onResume repaints the
 * highlight from the stored slot.
 */
package it.melvaro.claim.mobile.fragment.strutture.ricercaStrutture;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import it.melvaro.claim.mobile.R;
import it.melvaro.hck.intf.enumeration.ServizioErogatoEnum;

/**
 * Several instances are meant to share one fragment manager, one per page, so that a tap on any
 * page can clear the highlight on the others.
 */
public class ServizioErogatoFragment extends Fragment {

    /**
     * Slot values are 1-based so that 0 can mean "nothing selected" both here and in the position
     * computed by onSEClick.
     */
    private static final int NO_SELECTION = 0;
    private static final int OPTION_1 = 1;
    private static final int OPTION_2 = 2;
    private static final int OPTION_3 = 3;
    private static final int OPTION_4 = 4;
    private static final int OPTION_5 = 5;
    private static final int OPTION_6 = 6;
    private View mRootView;
    private TextView mTv1, mTv2, mTv3, mTv4, mTv5, mTv6;
    /**
     * Holds the selected slot on this page only, from NO_SELECTION to OPTION_6; the highlight
     * drawn on screen is derived from it.
     */
    private int mCurrentSESelected = 0;
    /**
     * Expected to be 0, 1 or 2; it picks the labels in setUpView and the offset used by onSEClick.
     */
    private int mPageNum;
    private static final String EXTRA_PAGE_NUM = "EXTRA_PAGE_NUM";
    /**
     * Stays null until setListener is called; taps made before then change the highlight but
     * report nothing.
     */
    private Listener mListener;

    /**
     * Receives the chosen service, or null when a tap removes the selection or the position has no
     * matching enum value.
     */
    public interface Listener {
        void onServizioErogatoClick(ServizioErogatoEnum servizioErogato);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_servizio_erogato, container, false);
        mTv1 = (TextView) v.findViewById(R.id.tv_1);
        mTv2 = (TextView) v.findViewById(R.id.tv_2);
        mTv3 = (TextView) v.findViewById(R.id.tv_3);
        mTv4 = (TextView) v.findViewById(R.id.tv_4);
        mTv5 = (TextView) v.findViewById(R.id.tv_5);
        mTv6 = (TextView) v.findViewById(R.id.tv_6);

        mRootView = v;
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so the six TextView fields are already bound when setUpView
        // labels them and attaches the listeners.
        setUpView(view);

    }

    @Override
    public void onResume() {
        super.onResume();
        // With no selection there is nothing to repaint; the tiles keep the backgrounds set by the
        // layout or by clearSelection.
        if (mCurrentSESelected == NO_SELECTION) return;
        Context context = getContext();
        if (context == null) return;

        // A color resource loaded through getDrawable comes back as a ColorDrawable, so the color
        // can be used as a view background.
        Drawable selectedBackground = ContextCompat.getDrawable(context, R.color.grey_500);

        switch (mCurrentSESelected) {
            case OPTION_1:
                mTv1.setBackground(selectedBackground);
                break;

            case OPTION_2:
                mTv2.setBackground(selectedBackground);
                break;

            case OPTION_3:
                mTv3.setBackground(selectedBackground);
                break;

            case OPTION_4:
                mTv4.setBackground(selectedBackground);
                break;

            case OPTION_5:
                mTv5.setBackground(selectedBackground);
                break;

            case OPTION_6:
                mTv6.setBackground(selectedBackground);
                break;
        }
    }

    private void setUpView(View view) {
        Bundle bundle = getArguments();
        // Missing arguments fall back to page 0. A page number other than 0, 1 or 2 matches no
        // case below, so the tiles keep the text and icons from the layout.
        mPageNum = bundle != null ? bundle.getInt(EXTRA_PAGE_NUM) : 0;

        switch (mPageNum) {
            case 0:
                mTv1.setText("Diagnostica");
                mTv2.setText("Doppler");
                mTv3.setText("ECG");
                mTv4.setText("Scintigrafia");
                mTv5.setText("MOC");
                mTv6.setText("Odontoiatria");

                // Icons go in the top slot only; the zeros leave the start, end and bottom slots
                // empty.
                mTv1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_se_w_diagnostica, 0, 0);
                mTv2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_se_w_doppler, 0, 0);
                mTv3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_se_w_ecg, 0, 0);
                mTv4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_se_w_medicina_nucleare, 0, 0);
                mTv5.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_se_w_moc, 0, 0);
                mTv6.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_se_w_odontoiatria, 0, 0);


                break;

            case 1:
                mTv1.setText("Ecografia");
                mTv2.setText("Endoscopia");
                mTv3.setText("Fisioterapia");
                mTv4.setText("Ottico");
                mTv5.setText("RMN");
                mTv6.setText("Ticket");

                mTv1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_se_w_ecografia, 0, 0);
                mTv2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_se_w_endoscopia, 0, 0);
                mTv3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_se_w_fisioterapia, 0, 0);
                mTv4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_se_w_ottico, 0, 0);
                mTv5.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_se_w_rmn, 0, 0);
                mTv6.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_se_w_ticket, 0, 0);

                break;

            case 2:
                mTv1.setText("Interventi");
                mTv2.setText("Laboratorio");
                mTv3.setText("Mammografia");
                mTv4.setText("RX");
                mTv5.setText("TAC");
                mTv6.setText("Visita");

                mTv1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_se_w_interventi, 0, 0);
                mTv2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_se_w_laboratorio, 0, 0);
                mTv3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_se_w_mammografia, 0, 0);
                mTv4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_se_w_rx, 0, 0);
                mTv5.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_se_w_tac, 0, 0);
                mTv6.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_se_w_visita_specialistica, 0, 0);

                break;
        }

        // One drawable is created here and captured by all six click handlers.
        Drawable selectedBackground = ContextCompat.getDrawable(view.getContext(), R.color.grey_500);

        // Every handler follows the same order: clear highlights on all pages, toggle the slot,
        // then notify. For example, tapping tile 1 sets the slot to 1 and highlights it, and
        // tapping it again sets the slot to 0, so the listener receives null.
        mTv1.setOnClickListener(v -> {
            clearPreviousSelection();
            if (mCurrentSESelected == OPTION_1) {
                mCurrentSESelected = NO_SELECTION;
            } else {
                mCurrentSESelected = OPTION_1;
                mTv1.setBackground(selectedBackground);
            }
            onSEClick();

        });
        mTv2.setOnClickListener(v -> {
            clearPreviousSelection();
            if (mCurrentSESelected == OPTION_2) {
                mCurrentSESelected = NO_SELECTION;
            } else {
                mCurrentSESelected = OPTION_2;
                mTv2.setBackground(selectedBackground);
            }
            onSEClick();
        });
        mTv3.setOnClickListener(v -> {
            clearPreviousSelection();
            if (mCurrentSESelected == OPTION_3) {
                mCurrentSESelected = NO_SELECTION;
            } else {
                mCurrentSESelected = OPTION_3;
                mTv3.setBackground(selectedBackground);
            }
            onSEClick();
        });
        mTv4.setOnClickListener(v -> {
            clearPreviousSelection();
            if (mCurrentSESelected == OPTION_4) {
                mCurrentSESelected = NO_SELECTION;
            } else {
                mCurrentSESelected = OPTION_4;
                mTv4.setBackground(selectedBackground);
            }
            onSEClick();
        });
        mTv5.setOnClickListener(v -> {
            clearPreviousSelection();
            if (mCurrentSESelected == OPTION_5) {
                mCurrentSESelected = NO_SELECTION;
            } else {
                // This handler sets the background before the slot, unlike the others; the two
                // steps are independent, so the result is the same.
                mTv5.setBackground(selectedBackground);
                mCurrentSESelected = OPTION_5;
            }
            onSEClick();
        });
        mTv6.setOnClickListener(v -> {
            clearPreviousSelection();
            if (mCurrentSESelected == OPTION_6) {
                mCurrentSESelected = NO_SELECTION;
            } else {
                mCurrentSESelected = OPTION_6;
                mTv6.setBackground(selectedBackground);
            }
            onSEClick();
        });
    }

    /**
     * getFragmentManager returns the manager holding this fragment, which is where the sibling
     * pages live. The child manager is used only when that manager is null. The current fragment
     * is cleared too, because it is also in the list.
     */
    private void clearPreviousSelection() {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            List<Fragment> fragmentList = fm.getFragments();
            for (Fragment f : fragmentList) {
                if (f instanceof ServizioErogatoFragment) {
                    ((ServizioErogatoFragment) f).clearSelection();
                }
            }
        } else {
            fm = getChildFragmentManager();
            List<Fragment> fragmentList = fm.getFragments();
            for (Fragment f : fragmentList) {
                if (f instanceof ServizioErogatoFragment) {
                    ((ServizioErogatoFragment) f).clearSelection();
                }
            }
        }

    }

    /**
     * Resets only the six backgrounds; mCurrentSESelected is left unchanged on each fragment this
     * is called on.
     */
    private void clearSelection() {
        mTv1.setBackground(null);
        mTv2.setBackground(null);
        mTv3.setBackground(null);
        mTv4.setBackground(null);
        mTv5.setBackground(null);
        mTv6.setBackground(null);
    }

    /**
     * By the time this runs, the highlight and slot are already updated, so an early return here
     * skips only the notification.
     */
    private void onSEClick() {
        if (mListener == null) return;

        // Six options per page; 0 on the current page means nothing selected
        int selectedItem = mCurrentSESelected == NO_SELECTION ? NO_SELECTION : (mPageNum * 6) + mCurrentSESelected;

        // Positions 1 to 6 belong to page 0, 7 to 12 to page 1 and 13 to 18 to page 2, in tile
        // order. For example, page 1 with slot 3 gives 1*6+3 = 9, which is FISIOTERAPIA, and page
        // 2 with slot 6 gives 18.
        switch (selectedItem) {
            case 1:
                mListener.onServizioErogatoClick(ServizioErogatoEnum.DIAGNOSTICA);
                break;

            case 2:
                mListener.onServizioErogatoClick(ServizioErogatoEnum.DOPPLER);
                break;

            case 3:
                mListener.onServizioErogatoClick(ServizioErogatoEnum.ECG);
                break;

            case 4:
                mListener.onServizioErogatoClick(ServizioErogatoEnum.MEDICINA_NUCLEARE);
                break;

            case 5:
                mListener.onServizioErogatoClick(ServizioErogatoEnum.MOC);
                break;

            case 6:
                mListener.onServizioErogatoClick(ServizioErogatoEnum.ODONTOIATRIA);
                break;

            case 7:
                mListener.onServizioErogatoClick(ServizioErogatoEnum.ECO);
                break;

            case 8:
                mListener.onServizioErogatoClick(ServizioErogatoEnum.ENDOSCOPIA);
                break;

            case 9:
                mListener.onServizioErogatoClick(ServizioErogatoEnum.FISIOTERAPIA);
                break;

            case 10:
                mListener.onServizioErogatoClick(ServizioErogatoEnum.OTTICO);
                break;

            case 11:
                mListener.onServizioErogatoClick(ServizioErogatoEnum.RMN);
                break;

            case 12:
                mListener.onServizioErogatoClick(ServizioErogatoEnum.TICKET);
                break;

            case 13:
                mListener.onServizioErogatoClick(ServizioErogatoEnum.INTERVENTI);
                break;

            case 14:
                mListener.onServizioErogatoClick(ServizioErogatoEnum.LABORATORIO);
                break;

            case 15:
                mListener.onServizioErogatoClick(ServizioErogatoEnum.MAMMOGRAFIA);
                break;

            case 16:
                mListener.onServizioErogatoClick(ServizioErogatoEnum.RX);
                break;

            case 17:
                mListener.onServizioErogatoClick(ServizioErogatoEnum.TAC);
                break;

            case 18:
                mListener.onServizioErogatoClick(ServizioErogatoEnum.VISITA_SPECIALISTICA);
                break;

            // Covers position 0, the deselected case, and any value above 18 that an out-of-range
            // page number would produce; both report null.
            default:
                mListener.onServizioErogatoClick(null);

        }
    }

    /**
     * Replaces any earlier listener; passing null stops notifications without changing how
     * selection works.
     */
    public void setListener(Listener l) {
        this.mListener = l;
    }

    @NonNull
    public static ServizioErogatoFragment newInstance(int pageNumber) {
        // The page number goes in the arguments rather than a field because the framework restores
        // arguments when it recreates the fragment, and setUpView reads it from there.
        Bundle b = new Bundle();
        b.putInt(EXTRA_PAGE_NUM, pageNumber);
        ServizioErogatoFragment f = new ServizioErogatoFragment();
        f.setArguments(b);
        return f;
    }
}

/*
 * Hosts one fragment at a time under a bottom navigation bar, and shows a login fragment whenever
 * the user is not logged in. A tab selection puts a new fragment in mFragment, then
 * replaceFragmentIfNeeded decides whether to swap it in. Login state is re-read from the shared
 * user info on each check. Every fragment enters the container under one tag, and onActivityResult
 * uses that tag to forward results to the fragment shown.
 */
package it.melvaro.citrus2.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import it.melvaro.citrus2.cards.CardsFragment;
import it.melvaro.citrus2.home.HomeFragment;
import it.melvaro.citrus2.login.LoginFragment;
import it.melvaro.citrus2.menu.MenuFragment;
import it.melvaro.citrus2.search.SearchFragment;
import it.melvaro.citrus2.utils.BottomNavigationViewHelper;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;

public class BaseActivity
        extends it.melvaro.claim.mobile.activity.BaseActivity
        implements SearchFragment.OnFragmentInteractionListener,
        CardsFragment.OnFragmentInteractionListener,
        MenuFragment.OnFragmentInteractionListener,
        LoginFragment.OnFragmentInteractionListener {

    /**
     * Each fragment committed to the container gets this tag, so looking it up finds the one last
     * committed.
     */
    private static final String IN_MEMORY_FRAGMENT_TAG = "in_memory_fragment";
    /**
     * Key under which onCreate reads a fragment back from the saved state bundle.
     */
    private static final String TO_SAVE_FRAGMENT_TAG = "to_save_fragment";
    private static final int FRAGMENT_CONTAINER = R.id.fragment_container;

    /**
     * Holds the fragment last chosen. This may not be the one displayed when
     * replaceFragmentIfNeeded skips the replace.
     */
    private Fragment mFragment;
    private boolean loggedIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_bottom_bar);

        BottomNavigationView mBottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        BottomNavigationViewHelper.disableShiftMode(mBottomNavigationView);

        mBottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // An unlisted id leaves mFragment unchanged, so the previous choice is checked
                // again.
                switch (item.getItemId()) {
                    case R.id.item_action_home:
                        mFragment = new HomeFragment();
                        break;
                    case R.id.item_action_search:
                        mFragment = new SearchFragment();
                        break;
                    case R.id.item_action_card:
                        mFragment = new CardsFragment();
                        break;
                    case R.id.item_action_menu:
                        mFragment = new MenuFragment();
                        break;
                }

                replaceFragmentIfNeeded();

                // True marks the item selected, whether or not the container changed.
                return true;
            }
        });


        // Fragments are added only on first creation. On recreation the fragment manager restores
        // the container, so only mFragment is looked up here.
        if(savedInstanceState == null) {
            loggedIn = CitrusUserInfo.getInstance().isLogged();
            // preload Login Fragment if not logged
            // TODO: do it in a more clear way
            if(!loggedIn) {
                // While logged out, replaceFragmentIfNeeded ignores mFragment and commits a
                // LoginFragment.
                replaceFragmentIfNeeded();
            }else{
                mFragment = HomeFragment.newInstance();
                // Add rather than replace, since the container starts empty on first creation.
                initFragment(mFragment);
            }
        }else{
            mFragment = getSupportFragmentManager().getFragment(savedInstanceState, TO_SAVE_FRAGMENT_TAG);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(IN_MEMORY_FRAGMENT_TAG);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    private void initFragment(Fragment fragment){
        getSupportFragmentManager().beginTransaction().add(FRAGMENT_CONTAINER, fragment, IN_MEMORY_FRAGMENT_TAG).commit();
    }

    /**
     * Compares the shown fragment's class with mFragment's class. For example, if Home is shown
     * and Home is tapped again, the pair matches, nothing is committed and the new HomeFragment is
     * dropped. If Search is shown and Card is tapped, the container is replaced. With an empty
     * container, a logged-in user gets no commit.
     */
    private void replaceFragmentIfNeeded(){
        loggedIn = CitrusUserInfo.getInstance().isLogged();
        if(!loggedIn){
            mFragment = new LoginFragment();
            getSupportFragmentManager().beginTransaction().replace(FRAGMENT_CONTAINER, mFragment, IN_MEMORY_FRAGMENT_TAG).commit();
            return;
        }

        Fragment currentFragment = getSupportFragmentManager().findFragmentById(FRAGMENT_CONTAINER);

        // replace only when the selected section differs from the shown one
        if(currentFragment != null &&
                !((currentFragment instanceof HomeFragment && mFragment instanceof HomeFragment)
                || (currentFragment instanceof SearchFragment && mFragment instanceof SearchFragment)
                || (currentFragment instanceof CardsFragment && mFragment instanceof CardsFragment)
                || (currentFragment instanceof MenuFragment && mFragment instanceof MenuFragment)
        )){
            getSupportFragmentManager().beginTransaction().replace(FRAGMENT_CONTAINER, mFragment, IN_MEMORY_FRAGMENT_TAG).commit();
        }
    }

    @Override
    public void onLoginSucceeded(HomeFragment mFragment) {
        // Only stores the reference and commits nothing. The parameter shadows the field, hence
        // this.
        this.mFragment = mFragment;
    }
}

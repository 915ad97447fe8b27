/*
 * Implements each home user action as an empty method; calling any of them has no effect.
 */
package it.melvaro.citrus2.home;

public class HomePresenter implements HomeContract.UserActionsListener {
    @Override
    public void addNewDDr() {

    }

    @Override
    public void addNewAppointment() {

    }

    @Override
    public void viewAllNews() {

    }

    @Override
    public void viewAllDDRs() {

    }

    @Override
    public void viewAllBookings() {

    }
}

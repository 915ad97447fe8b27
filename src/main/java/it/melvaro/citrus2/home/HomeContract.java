/*
 * Splits the home screen into View display methods for three sections and UserActionsListener
 * methods for user actions.
 */
package it.melvaro.citrus2.home;

public interface HomeContract {
    interface View{
        void showNews();
        void showDDRs();
        void showBookings();
    }

    interface UserActionsListener {
        void addNewDDr();
        void addNewAppointment();
        void viewAllNews();
        void viewAllDDRs();
        void viewAllBookings();
    }
}

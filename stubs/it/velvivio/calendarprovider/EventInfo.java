// Stand-in for the calendar provider library (it.velvivio.calendarprovider), not the real library: one calendar event (title, start, end, place) as EventsAdapter shows it.
package it.velvivio.calendarprovider;

import java.util.Date;

public class EventInfo {
    private String title;
    private Date startDate;
    private Date endDate;
    private String location;

    public EventInfo() {
    }

    public EventInfo(String title, Date startDate, Date endDate, String location) {
        this.title = title;
        this.startDate = startDate;
        this.endDate = endDate;
        this.location = location;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}

package it.melvaro.citrus2.home.ddr;

/**
 * One entry of the home DDR carousel: its date and its title, both shown as HTML.
 */
public class DDRItem {
    private String data;
    private String title;

    public DDRItem(String data, String title) {
        this.data = data;
        this.title = title;
    }

    public String getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }
}

package it.melvaro.claim.mobile.bean;

/**
 * Both nested instances are created eagerly and the references are final, so pic and ddr are never
 * null, though their fields still start at defaults.
 */
public class CitrusConfig {

    /**
     * Pic and DDR are inner (non-static) classes, so each instance holds a reference to its
     * enclosing CitrusConfig and cannot be built without one.
     */
    public final Pic pic = new Pic();
    public final DDR ddr = new DDR();

    // Campi a livello di Polizza
    public class DDR {

        // Rimborso Quietanza
        private String fgWelfareCodText;
        /**
         * Primitive booleans default to false, so an unset flag reads as hidden and unselected.
         */
        private boolean fgWelfareDefaultSelected;
        private boolean fgWelfareVisible;

        public boolean isFgWelfareVisible() {
            return fgWelfareVisible;
        }

        public void setFgWelfareVisible(boolean fgWelfareVisible) {
            this.fgWelfareVisible = fgWelfareVisible;
        }

        public boolean isFgWelfareDefaultSelected() {
            return fgWelfareDefaultSelected;
        }

        public void setFgWelfareDefaultSelected(boolean fgWelfareDefaultSelected) {
            this.fgWelfareDefaultSelected = fgWelfareDefaultSelected;
        }

        public String getFgWelfareCodText() {
            return fgWelfareCodText;
        }

        public void setFgWelfareCodText(String fgWelfareCodText) {
            this.fgWelfareCodText = fgWelfareCodText;
        }
    }

    // Campi a livello di Polizza
    public class Pic {

        /**
         * Returns null when no interval was set, because the field is a boxed Integer; unboxing it
         * into an int would throw.
         */
        public Integer getOreIntervallo() {
            return oreIntervallo;
        }

        public void setOreIntervallo(Integer oreIntervallo) {
            this.oreIntervallo = oreIntervallo;
        }

        // Rimborso Quietanza
        private String fgWelfareCodText;
        private boolean fgWelfareDefaultSelected;
        private boolean fgWelfareVisible;

        public boolean isFgWelfareVisible() {
            return fgWelfareVisible;
        }

        public void setFgWelfareVisible(boolean fgWelfareVisible) {
            this.fgWelfareVisible = fgWelfareVisible;
        }

        public boolean isFgWelfareDefaultSelected() {
            return fgWelfareDefaultSelected;
        }

        public void setFgWelfareDefaultSelected(boolean fgWelfareDefaultSelected) {
            this.fgWelfareDefaultSelected = fgWelfareDefaultSelected;
        }

        public String getFgWelfareCodText() {
            return fgWelfareCodText;
        }

        public void setFgWelfareCodText(String fgWelfareCodText) {
            this.fgWelfareCodText = fgWelfareCodText;
        }

        /**
         * Flag booleano utilizzato per verificare se è attiva la pagina di
         * <em>Convenzioni-Vaciniamo</em>.
         */
        private boolean fgVaciniamo;
        /**
         * Flag booleano utilizzato per verificare se è attiva la sezione
         * <em>Piani Sanitari</em> del <em>Polo di Accesso</em> ed
         * <em>Assistiti.</em>
         */
        private boolean fgAlwaysSalute;

        /**
         * Flag booleano utilizzato per verificare se è attiva la sezione
         * <em>Piani Sanitari</em> del <em>Polo di Accesso</em>.
         */
        private boolean fgDonnaInSalute;

        /**
         * Flag booleano utilizzato per verificare se è attiva la sezione
         * <em>Piani Sanitari</em> del <em>Polo di Accesso</em>
         * per il <em>Manager in salute</em>.
         */
        private boolean fgManagerInSalute;

        /**
         * Flag booleano utilizzato per verificare se è attiva la sezione
         * <em>Piani Sanitari</em> del <em>Polo di Accesso</em>
         * per la polizza <em>Odontoiatrica</em>.
         */
        private boolean fgOdontoiatrica;

        /**
         * Flag booleano utilizzato per verificare se è attiva la sezione
         * <em>Piani Sanitari</em> del <em>Polo di Accesso</em>
         * per la polizza <em>Ricovero</em>.
         */
        private boolean fgRicovero;

        /**
         * Flag booleano utilizzato per verificare se è attiva la sezione
         * <em>Piani Sanitari</em> del <em>Polo di Accesso</em>
         * per la polizza <em>Lenti</em>.
         */
        private boolean fgLenti;

        /**
         * Flag booleano utilizzato per verificare se è attiva la sezione
         * <em>Piani Sanitari</em> del <em>Polo di Accesso</em>
         * per la polizza <em>Dentarie Piano di cura</em>.
         */
        private boolean fgDentariePianoCura;


        public boolean isFgVaciniamo() {
            return fgVaciniamo;
        }

        public void setFgVaciniamo(boolean fgVaciniamo) {
            this.fgVaciniamo = fgVaciniamo;
        }

        public boolean isFgAlwaysSalute() {
            return fgAlwaysSalute;
        }

        public void setFgAlwaysSalute(boolean fgAlwaysSalute) {
            this.fgAlwaysSalute = fgAlwaysSalute;
        }

        public boolean isFgDonnaInSalute() {
            return fgDonnaInSalute;
        }

        public void setFgDonnaInSalute(boolean fgDonnaInSalute) {
            this.fgDonnaInSalute = fgDonnaInSalute;
        }

        public boolean isFgManagerInSalute() {
            return fgManagerInSalute;
        }

        public void setFgManagerInSalute(boolean fgManagerInSalute) {
            this.fgManagerInSalute = fgManagerInSalute;
        }

        public boolean isFgOdontoiatrica() {
            return fgOdontoiatrica;
        }

        public void setFgOdontoiatrica(boolean fgOdontoiatrica) {
            this.fgOdontoiatrica = fgOdontoiatrica;
        }

        public boolean isFgRicovero() {
            return fgRicovero;
        }

        public void setFgRicovero(boolean fgRicovero) {
            this.fgRicovero = fgRicovero;
        }

        public boolean isFgLenti() {
            return fgLenti;
        }

        public void setFgLenti(boolean fgLenti) {
            this.fgLenti = fgLenti;
        }

        public boolean isFgDentariePianoCura() {
            return fgDentariePianoCura;
        }

        public void setFgDentariePianoCura(boolean fgDentariePianoCura) {
            this.fgDentariePianoCura = fgDentariePianoCura;
        }

        /**
         * Ore di intervallo selezionabili nella funzione di prenotazione.
         */
        private Integer oreIntervallo;
    }
}

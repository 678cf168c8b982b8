package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart's Legend (library not served here): data set labels under the chart, with a form in their colour. */
public class Legend extends ComponentBase {

    public enum LegendForm { NONE, SQUARE }

    private LegendForm mForm = LegendForm.SQUARE;

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public LegendForm getForm() {
        return mForm;
    }
}

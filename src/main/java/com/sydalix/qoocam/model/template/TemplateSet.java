/*
 * A single page of templates as returned by the backend: mCountTotal is the server's overall
 * template count, which TemplateSampleManager divides by 100 to get the number of pages, and
 * mListTemplate holds only this page's entries.
 */
package com.sydalix.qoocam.model.template;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TemplateSet implements Serializable {

    public int mCountTotal = 0;
    public List<TemplateBean> mListTemplate = null;

    public TemplateSet() {
        mListTemplate = new ArrayList<>();
    }

    public List<TemplateBean> getListTemplate() {
        return mListTemplate;
    }

    @Override
    public String toString() {
        return "TemplateSet{" +
               "mCountTotal=" + mCountTotal +
               ", mListTemplate=" + mListTemplate +
               '}';
    }
}

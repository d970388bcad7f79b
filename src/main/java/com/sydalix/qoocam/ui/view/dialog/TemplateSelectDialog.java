/*
 * Lists three template names in an inner dialog and reports a tap together with the template found
 * for the tapped position. The class extends Dialog, but show and dismiss forward to a separate
 * Dialog built in create, so the window the user sees is that inner one. The constructor calls
 * create at once; a listener set later receives the name, the template and this outer object, and
 * the dialog stays open unless the listener dismisses it.
 */
package com.sydalix.qoocam.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.template.TemplateManager;
import com.sydalix.qoocam.model.template.VideoTemplate;

import java.util.ArrayList;
import java.util.List;

public class TemplateSelectDialog extends Dialog {

    private Context mContext = null;
    private Dialog mDialog = null;
    private List<String> mTemplateNames = new ArrayList<String>();
    private ListView mListTemplate = null;
    private ITemplateSelectListener mITemplateSelectListener = null;

    public TemplateSelectDialog(Context context) {
        super(context);
        mContext = context;
        // Each call to create appends the three names to the list again.
        create();
    }

    @Override
    public void create() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The visible dialog uses the DialogNoDim theme, not the one this outer object was built
        // with.
        mDialog = new Dialog(mContext, R.style.DialogNoDim);
        View view = inflater.inflate(R.layout.dialog_template_select, null);
        mListTemplate = (ListView) view.findViewById(R.id.list_template);
        mDialog.setContentView(view);

        // The tapped position indexes both this list and the template map, so a tap at position 1
        // sends " inception " with whatever the map holds for key 1.
        mTemplateNames.add(" Dolly zoom ");
        mTemplateNames.add(" inception ");
        mTemplateNames.add(" move camera ");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_list_item_1, mTemplateNames);
        mListTemplate.setAdapter(adapter);
        mListTemplate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The map value is cast to VideoTemplate when the tap happens, not when the list
                // is built.
                VideoTemplate videoTemplate = (VideoTemplate) TemplateManager.getInstance().getTemplateMap().get(position);
                if (mITemplateSelectListener != null) {
                    // Passing the outer object means a dismiss on it reaches the inner dialog
                    // through the override below.
                    mITemplateSelectListener.onTemplateSelect(mTemplateNames.get(position),
                            videoTemplate, TemplateSelectDialog.this);
                }
            }
        });
    }

    @Override
    public void show() {
        mDialog.show();
    }

    @Override
    public void dismiss() {
        mDialog.dismiss();
    }

    public void setTemplateSelectListener(ITemplateSelectListener listener) {
        mITemplateSelectListener = listener;
    }

    public interface ITemplateSelectListener {
        public void onTemplateSelect(String templateName, VideoTemplate videoTemplate, Dialog dialog);
    }
}

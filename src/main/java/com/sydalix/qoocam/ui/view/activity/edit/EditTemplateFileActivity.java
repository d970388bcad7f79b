/*
 * A test screen for building a template file by hand. It starts from a copy of the currently
 * selected template and lets the user add steps, each with a description, a list of actions and,
 * for drag steps, a per-point drag toggle. On save it writes the template to
 * ROOT_DIR/<name>.template. The test button reads that file back by the name in the name field,
 * makes it the selected template and opens material selection. StepAdapter draws one row per entry
 * of mSteps, and each row's ViewHolder records the position it currently shows. The delete,
 * add-action, description and long-click handlers all use that position to index mSteps.
 * mDescriptionArray is obtained in initData and recycled in onDestroy.
 */
package com.sydalix.qoocam.ui.view.activity.edit;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.transform.timepoint.Description;
import com.sydalix.meidacore.transform.timepoint.TimePoint;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.model.template.TemplateAdjustment;
import com.sydalix.qoocam.model.template.TemplateSampleManager;
import com.sydalix.qoocam.model.template.VideoTemplate;
import com.sydalix.qoocam.ui.view.activity.home.SelectMaterialActivity;
import com.sydalix.qoocam.ui.view.activity.test.ColorHueActivity;
import com.sydalix.qoocam.ui.view.dialog.ListDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 *测试用的
 */

public class EditTemplateFileActivity extends FragmentActivity {

    /**
     * The step that the single shared add-action dialog applies to. It is updated every time the
     * dialog is shown, because the dialog and its callback are created only once.
     */
    private int mCurrentStepIndex;
    private ImageButton mBtnBack = null;
    private EditText mEditName = null;
    private EditText mEditAuthor = null;
    private EditText mEditDuration = null;
    private Button mBtnAddStep = null;
    private Button mBtnSave = null;
    private Button mBtnSetColorFilter = null;
    private  ListView mListSteps = null;
    private TextView mTextNotice = null;
    private Spinner mSpinnerTemplateType = null;

    private Button mBtnTestTemplate = null;
    private StepAdapter mStepAdapter = null;
    private List<TemplateAdjustment> mSteps = new ArrayList<>();
    private VideoTemplate mVideoTemplate = null;


    /**
     * The choices offered by the add-action dialog; the index the dialog returns selects the
     * string added to a step.
     */
    private String[] ACTIONS = new String[]{"trim", "fov", "rotation", "drag", "roll", "play", "track", "surround"};

    /**
     * Maps the type spinner's selected position to a template type, so the spinner must offer no
     * more than three entries.
     */
    private  int[] TEMPLATE_TYPE_ARRAY = new int[]{1, 3, 4};

    //用来初始化时间和描述
    private TypedArray mDescriptionArray;
    private final long DURATION_US = 10_000_000;
    /**
     * The directory used both for saving and for loading the test template.
     */
    private final String TEMPLATE_OUT_DIR = FileUtils.ROOT_DIR;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_template_file);
        // initView must run first, because initData reads mEditDuration and calls mStepAdapter.
        initView();
        initData();
        setListener();
    }

    private void initView() {
        mBtnBack = (ImageButton) findViewById(R.id.btn_back);
        mEditName = (EditText) findViewById(R.id.edit_name);
        mEditAuthor =(EditText) findViewById(R.id.edit_author);
        mEditDuration =(EditText) findViewById(R.id.edit_duration);
        mBtnTestTemplate = (Button) findViewById(R.id.btn_test_template);
        mBtnSave = (Button) findViewById(R.id.btn_save_template);
        mBtnAddStep = (Button) findViewById(R.id.btn_add_step);
        mListSteps = (ListView) findViewById(R.id.list_actions);
        mStepAdapter = new StepAdapter();
        mListSteps.setAdapter(mStepAdapter);
        mTextNotice = (TextView) findViewById(R.id.text_notice);
        mSpinnerTemplateType = (Spinner) findViewById(R.id.spinner_type);

        mBtnSetColorFilter = (Button) findViewById(R.id.btn_set_color);
    }

    private void initData() {
        VideoTemplate template = TemplateSampleManager.getInstance().getCurSelectVideoTemplate();
        if (template != null) {
            // Edits go to a template built by createTemplate from the selected one's file and
            // points, and only the resolution ratio is carried over separately.
            mVideoTemplate = VideoTemplate.createTemplate(template.getFile(), template.getPoints());
            mVideoTemplate.setResolutionRatio(template.getResolutionRatio());

        }else {
            mTextNotice.setText("no template!");
        }
        // Each entry is a string resource id. The spinner position indexes this array, and entry 0
        // is the default description for new steps.
        mDescriptionArray = getResources().obtainTypedArray(R.array.array_edit_template_description);
        TemplateAdjustment step1 = new TemplateAdjustment("step1");
        // An empty or non-numeric duration field makes parseInt throw NumberFormatException, here
        // and in the description spinner's parse.
        long duration = Integer.parseInt(mEditDuration.getText().toString());
        Description descriptionByRes = Description.createDescriptionByRes(this, mDescriptionArray.getResourceId(0, 0), (int) duration);
        step1.setDescription(descriptionByRes);
        // The list starts with one step, which matches StepAdapter's initial count of 1.
        mSteps.add(step1);
        mStepAdapter.updateData();
    }

    private void setListener() {
        //保存模板
        mBtnSave.setOnClickListener(v -> {
            if (mVideoTemplate != null) {
                int duration;
                try {
                    duration = Integer.parseInt(mEditDuration.getText().toString());
                } catch (NumberFormatException e) {
                    mTextNotice.setText(R.string.album_export_popup_header_shared_failed);
                    mTextNotice.setSelected(true);
                    return;
                }
                // Seconds become microseconds: 10 gives 10_000_000. The product is long
                // arithmetic.
                mVideoTemplate.setDurationus(duration * 1000000L);
                mVideoTemplate.setAuthor(mEditAuthor.getText().toString());
                mVideoTemplate.setName(mEditName.getText().toString());
                mVideoTemplate.setAdjustments(mSteps);
                int selectedItemPosition = mSpinnerTemplateType.getSelectedItemPosition();
                // The spinner position picks the type value, so position 1 stores type 3.
                mVideoTemplate.setType(TEMPLATE_TYPE_ARRAY[selectedItemPosition]);
                // The file name comes from the name field. The test button builds the same path,
                // so it finds this file only if the name field is unchanged.
                String outfile = String.format("%s/%s.template", TEMPLATE_OUT_DIR, mVideoTemplate.getName());
                VideoTemplate.saveFile(mVideoTemplate, outfile);
                mTextNotice.setText("success: " + outfile);
            } else {
                mTextNotice.setText(R.string.album_export_popup_header_shared_failed);
            }
            mTextNotice.setSelected(true);
        });

        //增加步骤
        mBtnAddStep.setOnClickListener(v -> {
            int duration;
            try {
                duration = Integer.parseInt(mEditDuration.getText().toString());
            } catch (NumberFormatException e) {
                // An empty or non-numeric duration makes the add silently do nothing.
                return;
            }
            // The name uses the list size before the add. Since the list starts with "step1", the
            // first added step is also named "step1".
            TemplateAdjustment newStep = new TemplateAdjustment(String.format(Locale.getDefault(), "step%d", mSteps.size()));
            mSteps.add(newStep);
            Description descriptionByRes1 = Description.createDescriptionByRes(this, mDescriptionArray.getResourceId(0, 0), duration);
            newStep.setDescription(descriptionByRes1);
            mStepAdapter.updateData();

        });

        //返回
        mBtnBack.setOnClickListener(v -> {
            finish();
        });
        //进入设置颜色滤镜
        mBtnSetColorFilter.setOnClickListener(v -> {
            startActivity(new Intent(this, ColorHueActivity.class));
        });
        //预览测试
        mBtnTestTemplate.setOnClickListener(v -> {
            // The template is loaded by the current name field, which may differ from the name the
            // template was last saved under.
            VideoTemplate videoTemplate = VideoTemplate.parseFrom(String.format("%s/%s.template", TEMPLATE_OUT_DIR, mEditName.getText().toString()));
            TemplateSampleManager.getInstance().setCurSelectVideoTemplate(videoTemplate);
            //测试页面跳转
            startActivity(new Intent(this, SelectMaterialActivity.class));
            // This screen closes after handing the loaded template to the selection screen.
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        VideoTemplate videoTemplate = TemplateSampleManager.getInstance().getCurSelectVideoTemplate();
        // Each time the screen resumes, the filter of the currently selected template is copied
        // onto the template being edited.
        if (mVideoTemplate != null && videoTemplate != null) {
            mVideoTemplate.setFilter(videoTemplate.getFilter());
        }
    }

    @Override
    protected void onDestroy() {
        // The array is recycled once, and nulling it guards against a second recycle.
        if (mDescriptionArray != null) {
            mDescriptionArray.recycle();
            mDescriptionArray = null;
        }
        super.onDestroy();
    }




    private ListDialog mAddActionDialog = null;
    private void showAddActionsDialog(int mPosition) {
        LogU.i(" showAddActionsDialog mPosition " + mPosition);
        mCurrentStepIndex = mPosition;
        // The callback reads mCurrentStepIndex rather than capturing mPosition, so the dialog
        // built once always targets the row that last opened it.
        if (mAddActionDialog == null) {
            mAddActionDialog = new ListDialog(this, ACTIONS);
            mAddActionDialog.setDefaultPosition(0);
            mAddActionDialog.setItemCallBack((index) -> {
                LogU.i(" showAddActionsDialog  OnclickItem mPosition " + mCurrentStepIndex);
                // If the target step has since been deleted, nothing is added and the dialog stays
                // open.
                if (mCurrentStepIndex < mSteps.size()) {
                    List<String> actionStrings = mSteps.get(mCurrentStepIndex).getActions();
                    // An action that is already in the step's list is not added a second time.
                    if (!actionStrings.contains(ACTIONS[index])) {
                        actionStrings.add(ACTIONS[index]);
                        mStepAdapter.notifyDataSetChanged();
                    }
                    mAddActionDialog.dismiss();
                }
            });
        }
        mAddActionDialog.show();
    }


    /**
     * One holder is kept per inflated row and stored as the view's tag. Its listeners are set once
     * at inflation and read mPosition when they fire, so a reused row acts on the step it
     * currently shows.
     */
    private class ViewHolder {
        TextView mTextStep;
        ImageButton mBtnDelete;
        Button mBtnAddAction;
        Spinner mSpinnerDescription;
        GridView mGridActions;
        LinearLayout mPoints;
        /**
         * Stays -1 until getView sets the row position.
         */
        int mPosition = -1;

        public void setPosition(int position) {
            this.mPosition = position;
        }

        public void setListener() {
            if (mBtnDelete != null) {
                mBtnDelete.setOnClickListener(v -> {
                    LogU.i(" step delete mPosition " + mPosition);

                    // Later steps shift down one index after the removal, and updateData recounts
                    // the rows and redraws them.
                    if (mPosition < mSteps.size()) {
                        mSteps.remove(mPosition);
                        mStepAdapter.updateData();
                    }
                });
            }
            if (mBtnAddAction != null) {
                mBtnAddAction.setOnClickListener(v -> {
                    LogU.i(" step add action mPosition " + mPosition);
                    showAddActionsDialog(mPosition);
                });
            }

            mSpinnerDescription.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    TemplateAdjustment templateAdjustment = mSteps.get(mPosition);
                    int stringId = mDescriptionArray.getResourceId(position, 0);
                    Description description;
                    if (stringId == R.string.template_edit_msg_trim_fixed_video) {
                        // Only the fixed-trim description takes the duration field; every other
                        // description is built from the string id alone.
                        int duration = Integer.parseInt(mEditDuration.getText().toString());
                        description = Description.createDescriptionByRes(EditTemplateFileActivity.this, stringId, duration);
                    } else {
                        description = Description.createDescriptionByRes(EditTemplateFileActivity.this, stringId);
                    }
                    templateAdjustment.setDescription(description);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            //移除操作action
            mGridActions.setOnItemLongClickListener((parent, view, position, id) -> {
                LogU.i(" long click remove action mPosition " + mPosition);
                // The grid's adapter holds a copy of the actions made in getView, so the item has
                // to be removed from both the adapter and the step's own list.
                ArrayAdapter gridAdapter = ((ArrayAdapter) mGridActions.getAdapter());
                Object item = gridAdapter.getItem(position);
                gridAdapter.remove(item);
                mSteps.get(mPosition).getActions().remove(item);
                mStepAdapter.notifyDataSetChanged();
                return false;
            });
        }
    }

    /**
     * The row count is cached and starts at 1, matching the step added in initData. Changes to
     * mSteps show up as added or removed rows only after updateData, because notifyDataSetChanged
     * alone keeps the old count.
     */
    class StepAdapter extends BaseAdapter {
        int count = 1;
        public void updateData() {
            count = mSteps.size();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater laInfater = LayoutInflater.from(EditTemplateFileActivity.this);
            // A new holder is made on every call, and it is replaced by the stored tag when the
            // row view is reused.
            ViewHolder viewHolder = new ViewHolder();
            if (convertView == null) {
                convertView = laInfater.inflate(R.layout.layout_edit_template_step_item, parent, false);
                viewHolder.mTextStep = (TextView) convertView.findViewById(R.id.text_step);
                viewHolder.mBtnDelete = (ImageButton) convertView.findViewById(R.id.btn_delete);
                viewHolder.mGridActions = (GridView) convertView.findViewById(R.id.grid_actions);
                viewHolder.mSpinnerDescription = (Spinner) convertView.findViewById(R.id.spinner_description);
                viewHolder.mBtnAddAction = (Button) convertView.findViewById(R.id.btn_add_action);
                viewHolder.mPoints = (LinearLayout) convertView.findViewById(R.id.layout_points);

                List<String> mActionStrings = new ArrayList<>();
                mActionStrings.addAll(mSteps.get(position).getActions());

                ArrayAdapter arrayAdapter = new ArrayAdapter<>(EditTemplateFileActivity.this,
                        R.layout.text_white_bg, R.id.text1, mActionStrings);

                viewHolder.mGridActions.setAdapter(arrayAdapter);
                viewHolder.setListener();
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.setPosition(position);
            // The grid is rebound with a fresh copy of the step's actions on every call, so a
            // reused row never shows another step's actions.
            List<String> mActionStrings = new ArrayList<>();
            mActionStrings.addAll(mSteps.get(position).getActions());

            ArrayAdapter arrayAdapter = new ArrayAdapter<>(EditTemplateFileActivity.this,
                    R.layout.text_white_bg, R.id.text1, mActionStrings);

            viewHolder.mGridActions.setAdapter(arrayAdapter);

            // The row label is 1-based, so position 0 shows "step 1:".
            viewHolder.mTextStep.setText(String.format(Locale.getDefault(), "step %d:", position+1));
            //drag
            if (mActionStrings.contains("drag") && mVideoTemplate != null) {
                LogU.i(" actions contains drag point size " + mVideoTemplate.getPoints().size());
                viewHolder.mPoints.setVisibility(View.VISIBLE);

                // The point views are rebuilt only when the child count differs from the number of
                // points. Otherwise the existing views, which are tagged with the same template
                // points, are kept.
                if (viewHolder.mPoints.getChildCount() != mVideoTemplate.getPoints().size()) {

                    viewHolder.mPoints.removeAllViews();
                    for (int i = 0; i < mVideoTemplate.getPoints().size(); i++) {
                        TextView textView = (TextView) laInfater.inflate(R.layout.text_white_bg, viewHolder.mPoints, false);
                        textView.setText(String.valueOf(i));
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
                        // Each point label is 70dp wide with 8dp margins on every side.
                        params.width = Util.dp2px(70);
                        int dp2px = Util.dp2px(8);
                        params.setMargins(dp2px, dp2px, dp2px, dp2px);
                        params.gravity = Gravity.CENTER;
                        // The tag holds the template's own TimePoint, so a click flips its drag
                        // flag directly: white means off and light green means on.
                        TimePoint point = (TimePoint) mVideoTemplate.getPoints().get(i);
                        textView.setTag(point);
                        if (!point.drag) {
                            textView.setBackgroundColor(getColor(R.color.white));
                        } else {
                            textView.setBackgroundColor(getColor(R.color.xeme_green_light));
                        }
                        textView.setOnClickListener(v -> {
                            TimePoint point1 = (TimePoint) v.getTag();
                            if (point1.drag){
                                v.setBackgroundColor(getColor(R.color.white));
                                point1.drag= false;
                            }else{
                                v.setBackgroundColor(getColor(R.color.xeme_green_light));
                                point1.drag = true;
                            }
                        });
                        viewHolder.mPoints.addView(textView, params);
                    }

                }
            } else {
                LogU.i(" actions not contains drag ");
                viewHolder.mPoints.setVisibility(View.GONE);
                // The point views are cleared so that the next time this row shows a drag step,
                // the count check rebuilds them.
                viewHolder.mPoints.removeAllViews();
            }
            return convertView;
        }
    }
}

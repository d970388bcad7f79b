package com.sydalix.qoocam.ui.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sydalix.bean.ItemParameterInfo;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link BaseParameterFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public abstract class BaseParameterFragment extends Fragment {
    // the fragment initialization parameters
    protected static final String ID_NUM = "id_num";

    /**
     * Read from arguments in onCreate. It stays 0 when no arguments were given.
     */
    protected int mIDNum = 0;

    protected View mView;
    protected List<ItemParameterInfo> mListParameterInfo = null;

    protected ValuesChangeListener mValuesChangeListener = null;

    public interface ValuesChangeListener{
        void onValuesChange(int mID, String str);
        void onInitUIValues(int... mValues);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param IDNum id number of the fragment.

     * @return A new instance of fragment ButtonParameterFragment.
     */
    public static BaseParameterFragment newInstance(int IDNum) {
        // Always builds a ButtonParameterFragment, whatever the declared return type.
        BaseParameterFragment fragment = new ButtonParameterFragment();
        Bundle args = new Bundle();
        args.putInt(ID_NUM, IDNum);
        fragment.setArguments(args);
        return fragment;
    }

    public BaseParameterFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIDNum = getArguments().getInt(ID_NUM, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        mView = inflater.inflate(getlayoutResourceId(), container, false);
        // mView is set before initView and setListener run, so both can find views through it.
        initView();
        setListener();
        return mView;
    }

    protected abstract int getlayoutResourceId();
    protected abstract void initView();
    protected abstract void setListener();

    /**
     * Returns null when no list is set. Otherwise it returns one preview string per item, in list
     * order.
     */
    protected String[] getListParameterInPreview(){
        String[] mArrayList = null;
        if(mListParameterInfo != null){
            mArrayList = new String[mListParameterInfo.size()];
            for(int i=0;i<mListParameterInfo.size();i++) {
                mArrayList[i] = mListParameterInfo.get(i).uiStringInPreview;
            }
        }
        return mArrayList;
    }


    /**
     * Returns the index of the first item whose setting matches. It returns 0 when there is no
     * list or no match, which cannot be told apart from a match at index 0.
     */
    protected int getIndexByParameterInSetting(String parameterInSetting){
        int Index=0;
        if(mListParameterInfo != null) {
            for (int i = 0; i < mListParameterInfo.size(); i++) {
                if (mListParameterInfo.get(i).parameterInSetting.equals(parameterInSetting)) {
                    Index = i;
                    break;
                }
            }
        }
        return Index;
    }

    public void updateParameter(){

    }

    public abstract void UpdateUIValues(int mID, String string);

    public int getID(){
        return mIDNum;
    }
    public ValuesChangeListener getListener(){
        return mValuesChangeListener;
    }

    /**
     * This overload stores the value-change listener. It is separate from the abstract no-argument
     * setListener that subclasses implement.
     */
    public void setListener(ValuesChangeListener listener){
           mValuesChangeListener = listener;
    }


}

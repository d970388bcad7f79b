/*
 * Child row of a decode-performance section that holds one configuration string in a LiveData; the
 * constructor fills it through setValue, so it must also run on the main thread.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.bean;

import androidx.lifecycle.MutableLiveData;

/**
 * 设置-基本设置-解码性能测试 LEVEL2的Bean
 *
 * @See CodecPerformanceBean
 */
public class CodecPerformanceItemBean{
    private MutableLiveData<String> mMaxConfig = new MutableLiveData<>();

    public CodecPerformanceItemBean(String mMaxConfig) {
        setMaxConfig(mMaxConfig);
    }

    public MutableLiveData<String> getMaxConfig() {
        return mMaxConfig;
    }

    public void setMaxConfig(String mMaxConfig) {
        this.mMaxConfig.setValue(mMaxConfig);
    }
}

/*
 * Holds the header row of one decode-performance test section. It extends SectionEntity as a
 * header whose header text is the step name. It keeps the step name, the step under test, its test
 * state and the best passing configuration in LiveData, so bound views update whenever a setter
 * runs. Every setter uses setValue, so it must be called on the main thread.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.bean;

import androidx.lifecycle.MutableLiveData;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

/**
 * 设置-基本设置-解码性能测试 LEVEL1标题的Bean
 *
 * @See CodecPerformanceItemBean
 */
public class CodecPerformanceBean extends SectionEntity<List<CodecPerformanceItemBean>> {
    private final MutableLiveData<String> mStepName = new MutableLiveData<>();
    private final MutableLiveData<CodecStep> mCodecStep = new MutableLiveData<>();
    /**
     * The CODEC_WAIT default is always overwritten by the constructor, so a null state argument
     * leaves the value null rather than CODEC_WAIT.
     */
    private final MutableLiveData<CodecState> mCodecState = new MutableLiveData<>(CodecState.CODEC_WAIT);
    private final MutableLiveData<String> mMaxConfig = new MutableLiveData<>();

    /**
     * @param stepName      步骤名称：1080p60 | 2k@30 | 4k@30 | ...
     * @param maxConfig     表示当前step的最大成功配置（如4k@30）
     * @param step          表示当前step的配置项（如4k@30）
     * @param mCodecStateCurrent 表示当前step的测试结果
     */
    public CodecPerformanceBean(String stepName, String maxConfig, CodecStep step, CodecState mCodecStateCurrent) {
        // Passing true marks this entity as a section header for the adapter. The header text is
        // fixed here, and later setStepName calls change only the LiveData.
        super(true, stepName);
        mCodecStep.setValue(step);
        mStepName.setValue(stepName);
        mCodecState.setValue(mCodecStateCurrent);
        mMaxConfig.setValue(maxConfig);
    }

    public void setCodecStep(CodecStep codecStep) {
        mCodecStep.setValue(codecStep);
    }

    public void setCodecState(CodecState state) {
        mCodecState.setValue(state);
    }

    public MutableLiveData<CodecStep> getCodecStep() {
        return mCodecStep;
    }

    public MutableLiveData<String> getStepName() {
        return mStepName;
    }

    public void setStepName(String stepName) {
        mStepName.setValue(stepName);
    }

    public MutableLiveData<CodecState> getCodecState() {
        return mCodecState;
    }

    public MutableLiveData<String> getMaxConfig() {
        return mMaxConfig;
    }

    public void setMaxConfig(String mMaxConfig) {
        this.mMaxConfig.setValue(mMaxConfig);
    }

}

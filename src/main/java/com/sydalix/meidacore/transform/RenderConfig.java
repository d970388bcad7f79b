/*
 * Public, mutable bag of render options handed to ITransformRender.setRenderConfig. Every field
 * has a default, so a new instance is usable as is, and toString prints every field for logging.
 */
package com.sydalix.meidacore.transform;

public class RenderConfig {
    public boolean flowEnable = true;
    public boolean colorCorrection = true;
    public boolean stablization = true;
    public boolean planeWatermark = true;
    public String panoramaLogoPath = null;
    public int filterType = 0;
    public boolean isInputEquirectangular = false;
    /**
     * 投影效果，0是默认值
     */
    public int projectionOutputType = 0;
    /**
     * 平滑度调节，0是默认值
     */
    public float smoothness = 0;
    /**
     * 亮度调节，0是默认值
     */
    public float brightness = 0;
    /**
     * 使用的输入纹理数量
     */
    public int inputTextureCount = 1;

    /**
     * Default watermark name; toString quotes it and panoramaLogoPath, which prints as null when
     * unset.
     */
    public String waterMarkLogo = "watermark_8k";


    @Override
    public String toString() {
        return "RenderConfig{" +
               "flowEnable=" + flowEnable +
               ", colorCorrection=" + colorCorrection +
               ", stablization=" + stablization +
               ", planeWatermark=" + planeWatermark +
               ", panoramaLogoPath='" + panoramaLogoPath + '\'' +
               ", filterType=" + filterType +
               ", isInputEquirectangular=" + isInputEquirectangular +
               ", projectionOutputType=" + projectionOutputType +
               ", smoothness=" + smoothness +
               ", brightness=" + brightness +
               ", inputTextureCount=" + inputTextureCount +
               ", waterMarkLogo='" + waterMarkLogo + '\'' +
               '}';
    }

}

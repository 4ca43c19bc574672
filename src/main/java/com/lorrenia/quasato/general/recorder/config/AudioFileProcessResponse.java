/*
 * Mutable result that AudioFileProcessor fills during one run: success flags and error messages
 * for the instrumental and guide tracks, plus the file paths planned for the decrypted, decoded
 * and resampled outputs. Only the instrumental has a decrypted path. Error messages have setters
 * but no getters, so they are read back only through toString.
 */
package com.lorrenia.quasato.general.recorder.config;

public class AudioFileProcessResponse {
    private boolean isInstrumentalSuccess;// 伴奏处理是否成功标识
    private String errMsgOfInstrumental;// 伴奏处理错误信息

    private boolean isGuideSuccess;// 导唱处理是否成功标识
    private String errMsgOfGuide;// 导唱处理错误信息

    private String decryptInstrumentalPath; // 伴奏解密文件路径
    private String decodedInstrumentalPath; // 伴奏解码波形文件路径
    private String decodedGuidePath; // 导唱解码波形文件路径

    private String dstResampledInstrumentalPath; // 伴奏的重采样文件路径
    private String dstResampledGuidePath; // 导唱的重采样文件路径

    /**
     * Both success flags stay false until a setter runs, so an untouched guide reads as failed.
     */
    public boolean isInstrumentalSuccess() {
        return isInstrumentalSuccess;
    }

    public void setInstrumentalSuccess(boolean instrumentalSuccess) {
        isInstrumentalSuccess = instrumentalSuccess;
    }

    public void setErrMsgOfInstrumental(String errMsgOfInstrumental) {
        this.errMsgOfInstrumental = errMsgOfInstrumental;
    }

    public String getDecryptInstrumentalPath() {
        return decryptInstrumentalPath;
    }

    public void setDecryptInstrumentalPath(String decryptInstrumentalPath) {
        this.decryptInstrumentalPath = decryptInstrumentalPath;
    }

    public String getDecodedInstrumentalPath() {
        return decodedInstrumentalPath;
    }

    public void setDecodedInstrumentalPath(String decodedInstrumentalPath) {
        this.decodedInstrumentalPath = decodedInstrumentalPath;
    }

    public String getDstResampledInstrumentalPath() {
        return dstResampledInstrumentalPath;
    }

    public void setDstResampledInstrumentalPath(String dstResampledInstrumentalPath) {
        this.dstResampledInstrumentalPath = dstResampledInstrumentalPath;
    }

    /**
     * Paired with setDecodedGuidePath; returns decodedGuidePath.
     */
    public String getDecodedGuidPath() {
        return decodedGuidePath;
    }

    public void setDecodedGuidePath(String decodedGuidePath) {
        this.decodedGuidePath = decodedGuidePath;
    }

    public String getDstResampledGuidePath() {
        return dstResampledGuidePath;
    }

    public void setDstResampledGuidePath(String dstResampledGuidePath) {
        this.dstResampledGuidePath = dstResampledGuidePath;
    }

    public boolean isGuideSuccess() {
        return isGuideSuccess;
    }

    public void setGuideSuccess(boolean guideSuccess) {
        isGuideSuccess = guideSuccess;
    }

    public void setErrMsgOfGuide(String errMsgOfGuide) {
        this.errMsgOfGuide = errMsgOfGuide;
    }

    @Override
    public String toString() {
        // The only place the error messages are exposed; unset strings print as null.
        return "SMAudioFileProcessResponse{" +
                "isInstrumentalSuccess=" + isInstrumentalSuccess +
                ", errMsgOfInstrumental='" + errMsgOfInstrumental + '\'' +
                ", isGuideSuccess=" + isGuideSuccess +
                ", errMsgOfGuide='" + errMsgOfGuide + '\'' +
                ", decryptInstrumentalPath='" + decryptInstrumentalPath + '\'' +
                ", decodedInstrumentalPath='" + decodedInstrumentalPath + '\'' +
                ", dstResampledInstrumentalPath='" + dstResampledInstrumentalPath + '\'' +
                ", decodedGuidePath='" + decodedGuidePath + '\'' +
                ", dstResampledGuidePath='" + dstResampledGuidePath + '\'' +
                '}';
    }
}

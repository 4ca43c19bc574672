/*
 * Fluent settings for a processing job of up to three stages: decryption, decoding and resampling.
 * Each stage has a flag that turns it on, a flag for keeping its output file and a path for that
 * file; resampling also takes a target rate. Start from build() and chain the setters, each of
 * which returns this. Getters hand the values back unchanged and nothing is checked, so a stage
 * can be switched on while its path is still null.
 */
package com.lorrenia.quasato.audio;

public class SMProcessParams {
    /**
     * Decryption is off by default and its intermediate file is not kept.
     */
    private boolean isNeedDecrypt = false;
    private boolean isNeedSaveDecryptedFile = false;
    /**
     * Null until setSrcFilePath is called.
     */
    private String srcFilePath;
    private String outDecryptedFilePath;
    /**
     * No initializer, but as a boolean field it still starts false like the other flags.
     */
    private boolean isNeedDecode;
    private boolean isNeedSaveDecodeFile = false;
    private String outDecodedFilePath;
    /**
     * Resampling is off by default.
     */
    private boolean isNeedResample = false;
    private boolean isNeedSaveResampleFile = false;
    /**
     * 0 until setResamplerate; the setter accepts any value, including 0 or negatives.
     */
    private int resamplerate;
    private String outResampledFilePath;

    /**
     * Same as the constructor; lets a chain start from a static call.
     */
    public static SMProcessParams build() {
        return new SMProcessParams();
    }

    public SMProcessParams setSrcFilePath(String srcFilePath) {
        this.srcFilePath = srcFilePath;
        return this;
    }

    public SMProcessParams setNeedDecrypt(boolean needDecrypt) {
        isNeedDecrypt = needDecrypt;
        return this;
    }

    public SMProcessParams setNeedSaveDecryptedFile(boolean needSaveDecryptedFile) {
        isNeedSaveDecryptedFile = needSaveDecryptedFile;
        return this;
    }

    public SMProcessParams setOutDecryptedFilePath(String outDecryptedFilePath) {
        this.outDecryptedFilePath = outDecryptedFilePath;
        return this;
    }

    public SMProcessParams setNeedDecode(boolean needDecode) {
        isNeedDecode = needDecode;
        return this;
    }

    public SMProcessParams setNeedSaveDecodeFile(boolean needSaveDecodeFile) {
        isNeedSaveDecodeFile = needSaveDecodeFile;
        return this;
    }

    public SMProcessParams setOutDecodedFilePath(String outDecodedFilePath) {
        this.outDecodedFilePath = outDecodedFilePath;
        return this;
    }

    public SMProcessParams setNeedResample(boolean needResample) {
        isNeedResample = needResample;
        return this;
    }

    public SMProcessParams setNeedSaveResampleFile(boolean needSaveResampleFile) {
        isNeedSaveResampleFile = needSaveResampleFile;
        return this;
    }

    public SMProcessParams setResamplerate(int resamplerate) {
        this.resamplerate = resamplerate;
        return this;
    }


    public SMProcessParams setOutResampledFilePath(String outResampledFilePath) {
        this.outResampledFilePath = outResampledFilePath;
        return this;
    }

    public String getSrcFilePath() {
        return srcFilePath;
    }

    public boolean isNeedDecrypt() {
        return isNeedDecrypt;
    }

    public boolean isNeedSaveDecryptedFile() {
        return isNeedSaveDecryptedFile;
    }

    public String getOutDecryptedFilePath() {
        return outDecryptedFilePath;
    }

    public boolean isNeedDecode() {
        return isNeedDecode;
    }

    public boolean isNeedSaveDecodeFile() {
        return isNeedSaveDecodeFile;
    }

    public String getOutDecodedFilePath() {
        return outDecodedFilePath;
    }

    public boolean isNeedResample() {
        return isNeedResample;
    }

    public boolean isNeedSaveResampleFile() {
        return isNeedSaveResampleFile;
    }

    public int getResamplerate() {
        return resamplerate;
    }

    public String getOutResampledFilePath() {
        return outResampledFilePath;
    }

    @Override
    public String toString() {
        // Paths are printed inside quotes, so an unset path appears as 'null'.
        return "SMProcessParams{" +
                "srcFilePath='" + srcFilePath + '\'' +
                ", isNeedDecrypt=" + isNeedDecrypt +
                ", isNeedSaveDecryptedFile=" + isNeedSaveDecryptedFile +
                ", outDecryptedFilePath='" + outDecryptedFilePath + '\'' +
                ", isNeedDecode=" + isNeedDecode +
                ", isNeedSaveDecodeFile=" + isNeedSaveDecodeFile +
                ", outDecodedFilePath='" + outDecodedFilePath + '\'' +
                ", isNeedResample=" + isNeedResample +
                ", isNeedSaveResampleFile=" + isNeedSaveResampleFile +
                ", outResampledFilePath='" + outResampledFilePath + '\'' +
                '}';
    }
}

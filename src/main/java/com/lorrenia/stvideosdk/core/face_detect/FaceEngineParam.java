/*
 * Mutable holder for where the face model lives: a binary path and a path type, set with chainable
 * setters starting from create(). FaceDetectEngine copies it field by field with copyFrom, so
 * later changes to the caller's object do not reach the stored copy.
 */
package com.lorrenia.stvideosdk.core.face_detect;

public class FaceEngineParam {
    private String binaryPath;
    private int pathType;

    public static FaceEngineParam create() { return new FaceEngineParam(); }

    public FaceEngineParam setBinaryPath(String binaryPath) {
        this.binaryPath = binaryPath;
        return this;
    }

    public FaceEngineParam setPathType(int type) {
        this.pathType = type;
        return this;
    }

    public String getBinaryPath() { return binaryPath; }
    public int getPathType() { return pathType; }

    public void copyFrom(FaceEngineParam copy) {
        this.pathType = copy.getPathType();
        this.binaryPath = copy.getBinaryPath();
    }

    @Override
    public String toString() {
        return "FDEngineParam{" + "\n" +
                "binaryPath = '" + binaryPath + '\'' + ", \n" +
                "pathType = " + pathType + "\n" +
                '}';
    }
}

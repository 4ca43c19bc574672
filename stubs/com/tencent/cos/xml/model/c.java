// Stand-in for Tencent COS, renamed CosXmlResult (com.tencent.cos.xml.model.c): e is the uploaded
// object's access URL.
package com.tencent.cos.xml.model;

public class c {
    public String e;
}

/*
 * Reads a source file in fixed-size parts and hands each part out as a temp file beside the
 * source. A temp file left from an earlier run is reused when its length matches. getPart works
 * out the part's offset and length from its index, then either reuses the cached file or copies
 * that byte range into it through writePart. All reads share one RandomAccessFile whose position
 * writePart moves, which is why writePart is synchronized.
 */
package com.lorrenia.quasato.publish.upload2;

import com.lorrenia.framework.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads a file in fixed-size parts and caches each part as a temp file next to the source, named
 * by source file name and part index.
 */
public class FileSplitter {
    private RandomAccessFile file;
    private String parentDir;
    private String fileName;
    private long offset;
    /**
     * Set to 5242880 bytes (5 MiB) when the given size is not positive.
     */
    private long partSize;
    private final static String TAG=FileSplitter.class.getSimpleName();
    /**
     * The cache file name depends on the source file name and the index, so files left by another
     * source in the same directory are not reused for this one.
     */
    public class Fragment{
        public File file;
        public long length;
        public long offset;
        public Fragment(int index){
            this.file=new File(parentDir,"fragment_"+fileName+"_"+index+".temp");
        }
    }
    public FileSplitter(String filePath,long offset) throws IOException {
        this(filePath,offset, 5242880L);
    }

    public FileSplitter(String filePath,long offset,long partSize) throws IOException {
        this.file=new RandomAccessFile(filePath,"r");
        this.parentDir=new File(filePath).getParent();
        this.fileName=new File(filePath).getName();
        this.offset=offset;
        if(partSize>0){
            this.partSize=partSize;
        }else{
            this.partSize= 5242880L;
        }
        // Only sets the first read position. writePart seeks again before each copy, and part
        // offsets come from the index alone, so this offset does not shift part boundaries.
        this.file.seek(offset);
    }

    /**
     * Returns 0 when the length cannot be read, which makes the part count 0.
     */
    public long getLength() {
        Long length=0L;
        try {
            length=file.length();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return length;
    }
    public synchronized Fragment writePart(Fragment fragment, long offset, long lengthOfPart) throws IOException, IndexOutOfBoundsException {
        if(fragment.file==null){
            return null;
        }
        // Copies in reads of up to 1024 bytes. The last read of a part asks only for the bytes
        // still needed, so no more than lengthOfPart bytes are written.
        int ioByteBuffer=1024;
        byte[] temp=new byte[ioByteBuffer];
        file.seek(offset);
        FileOutputStream os=new FileOutputStream(fragment.file);
        try {
        int totalReaded=0;
        while (totalReaded<lengthOfPart){
            int len;
            if(lengthOfPart-totalReaded>temp.length){
                len = file.read(temp, 0, temp.length);
            }else {
                len = file.read(temp, 0, (int)(lengthOfPart-totalReaded));
            }
            os.write(temp,0,len);
            totalReaded+=len;
        }
        LogUtils.warn(TAG,"lengthOfPart:"+lengthOfPart+"__totalReaded"+totalReaded);
        fragment.length=lengthOfPart;
        fragment.offset=offset;
        } finally {
        os.close();
        }
        return fragment;
    }


    public Fragment getPart(int partIndex) throws IOException, IndexOutOfBoundsException {
        Fragment fragment=new Fragment(partIndex);
        // A cached file is reused only when its size equals the expected part length. A shorter or
        // longer file is rewritten from the source.
        if(fragment.file!=null&&fragment.file.exists()&&fragment.file.length()==getPartLength(partIndex)){
           fragment.offset=partIndex*partSize;
           fragment.length=fragment.file.length();
        }else{
            fragment=writePart(fragment,partIndex*partSize,getPartLength(partIndex));
        }
        return fragment;
    }

    public int getPartCount() {
        // For a 12 MiB file with 5 MiB parts: ceil(12 / 5) = 3 parts.
        return (int) Math.ceil(getLength()/(1.0*partSize));
    }
    private long getPartLength(int index){
        // The last part takes the remainder. In the 12 MiB example, index 2 gets 12 - 2 * 5 = 2
        // MiB, and every other index gets a full partSize.
        if(index==getPartCount()-1){
            //as last part
            return getLength()-index* partSize;
        }else {
            return  partSize;
        }
    }
}

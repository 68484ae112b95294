/*
 * Copies the three planes of a camera Image into separate planar byte arrays sized for 4:2:0
 * sampling. getDataFromImage records width and height, pulls each plane's bytes out of its buffer,
 * and then removes row padding. For Y it copies width bytes per row. For U and V it keeps width/2
 * samples per row, stepping by the plane's pixel stride. The results stay in the public fields,
 * and each call replaces them; only dataY is returned, so callers read U and V from the fields
 * after the call.
 */
package com.mitezo.uti120_mob.camera;

import android.media.Image;

public class ImageReaderUtil {

    //Y、U、V三个分量
    public byte[] dataY;
    public byte[] dataU;
    public byte[] dataV;

    /**
     * Set from the last image passed in; they size the output arrays and the per-row copy length.
     */
    public int width;
    public int height;

    public byte[] getDataFromImage(Image image){
        image.getCropRect();
        image.getFormat();
        width = image.getWidth();
        height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();


        // For a 640x480 image this gives 307200 bytes of Y and 76800 bytes each for U and V, which
        // is half the width and half the height for each chroma plane.
        dataY = new byte[width*height];
        dataU = new byte[width*height/4];
        dataV = new byte[width*height/4];


        // remaining() is read before get(), because the bulk get advances each buffer's position
        // and a later read would report what is left after the copy.
        int imageY = planes[0].getBuffer().remaining();
        int imageU = planes[1].getBuffer().remaining();
        int imageV = planes[2].getBuffer().remaining();
        //保存三个分量的缓存
        byte[] imageBytesY = new byte[imageY];
        byte[] imageBytesU = new byte[imageU];
        byte[] imageBytesV = new byte[imageV];

        //将缓存数据读取到byte[]中
        planes[0].getBuffer().get(imageBytesY);
        planes[1].getBuffer().get(imageBytesU);
        planes[2].getBuffer().get(imageBytesV);

        for (int j = 0; j < planes.length; j++) {
            Image.Plane plane = planes[j];
            if(j==0){

                int readRawStride = plane.getRowStride();
                // The row count rounds up because the final row of a plane may end after its last
                // pixel rather than at a full stride: 479 rows of stride 704 plus a 640-byte last
                // row is 337856 bytes, and (337856+703)/704 gives 480.
                int readY_h = (imageY + readRawStride - 1) / readRawStride;
                if (readRawStride > 0 && readRawStride == width) {
                    //如果rowStride等于Y的宽度则直接copy
                    System.arraycopy(imageBytesY, 0, dataY, 0, dataY.length);
                } else {
                    // Source rows start rowStride bytes apart but rows in dataY start width bytes
                    // apart, so each row keeps its first width bytes and drops the padding.
                    for (int row = 0; row < readY_h; ++row) {
                        System.arraycopy(imageBytesY, row * readRawStride, dataY, row * width, width);
                    }
                }
            }else if(j==1){

                int rowStride = plane.getRowStride();
                int pixelStride = plane.getPixelStride();
                int readU_h = (imageU + rowStride - 1) / rowStride;
                // Reused for every row, and only the bytes a row needs are refreshed each time.
                byte[] uBuffer = new byte[rowStride];
                // At pixel stride 2, width source bytes hold width/2 interleaved samples; at pixel
                // stride 1, only the first width/2 bytes are samples.
                int useLength = width;
                int offset = 0;
                for (int row = 0; row < readU_h; ++row) {
                    // The last row copies only the bytes its samples need. With pixel stride 2 and an even
                    // width, index width-1 is odd and never kept, so that byte is not needed.
                    if (row == readU_h - 1) { //最后只能读到2/4/6/8....
                        System.arraycopy(imageBytesU, row * rowStride, uBuffer, 0, (width / 2 - 1) * pixelStride + 1);
                    } else {
                        // Taking the minimum with rowStride keeps the copy within uBuffer, which
                        // is only rowStride bytes long.
                        System.arraycopy(imageBytesU, row * rowStride, uBuffer, 0, Math.min(width, rowStride));
                    }

                    // Both branches append width/2 samples per row: indices 0 to width/2-1 when
                    // packed, or the even indices 0, 2, ..., width-2 when interleaved; for width
                    // 640 each gives 320.
                    if (pixelStride == 1) {
                        for (int i = 0; i < useLength / 2; ++i) {
                            dataU[offset++] = uBuffer[i];
                        }
                    } else {
                        for (int i = 0; i < useLength; ++i) {
                            if (i%2==0) {
                                dataU[offset++] = uBuffer[i];
                            }
                        }
                    }
                }
            }else if(j==2){

                // Mirrors the U branch step for step, writing into dataV instead.
                int rowStride = plane.getRowStride();
                int pixelStride = plane.getPixelStride();
                int readV_h = (imageV + rowStride - 1) / rowStride;
                byte[] vBuffer = new byte[rowStride];
                int offset = 0;
                int useLength = width;
                for (int row = 0; row < readV_h; ++row) {
                    if (row == readV_h - 1) { //last row only in 2/4/6/8...
                        System.arraycopy(imageBytesV, row * rowStride, vBuffer, 0, (width / 2 - 1) * pixelStride + 1);
                    } else {
                        System.arraycopy(imageBytesV, row * rowStride, vBuffer, 0, Math.min(width, rowStride));
                    }

                    if (pixelStride == 1) {
                        for (int i = 0; i < useLength / 2; ++i) {
                            dataV[offset++] = vBuffer[i];
                        }
                    } else {
                        for (int i = 0; i < useLength; ++i) {
                            if (i%2==0) {
                                dataV[offset++] = vBuffer[i];
                            }
                        }
                    }
                }
            }
        }
        String dataU_str = "";
        // Needs at least 20 chroma samples, which means width*height of at least 80; &0xFF prints
        // each byte as an unsigned 0-255 value.
        for(int i=0; i<20; i++){
            dataU_str = dataU_str+"-"+(dataU[i]&0xFF);
        }
        String dataV_str = "";
        for(int i=0; i<20; i++){
            dataV_str = dataV_str+"-"+(dataV[i]&0xFF);
        }
        // Only the Y plane is returned; U and V are reached through the fields.
        return dataY;
    }







    public void scaleImage(){

    }

}

/*
 * Static helpers for images stored as flat row-major arrays: colour conversions between packed
 * RGB, RGB565 lookup tables, gray levels and YUY2 bytes, plus rotation, mirroring, shrinking,
 * enlarging, blending, sharpening and smoothing. The class keeps no state, so methods can be
 * called in any order. Some methods build on others: GRAY_TO_RGB888 goes through RGB565_TO_RGB888,
 * GRAY_TO_YUY2_BYTE takes its chroma from getYUVColorByGray, scaleImgCom_Byte shrinks with
 * scaleImgSmall_byRate, and scaleImgCom halves repeatedly with scaleImgSmall2. Most methods
 * allocate a new output; rongHe and gaussianFilter write into their input, and several methods log
 * and return null on null or mis-sized input.
 */
package com.serenegiant.usb.common;

import android.graphics.Color;
import android.util.Log;

public class ColorUtil {
	/**
	 * Plain mean of the three 8-bit channels; alpha is masked off, so 0xFF102030 gives
	 * (16+32+48)/3 = 32.
	 */
	public static int RGB_TO_GRAY(int rgb){
		int red, green, blue;
		red = (rgb & 0x00FF0000) >> 16;
		green = (rgb & 0x0000FF00) >> 8;
		blue = rgb & 0x000000FF;
		return (red + green + blue)/3;
	}

	public static int YUV_TO_GRAY(){
		return 0;
	}
	public static int RGB_TO_GRAY(int red,int green,int blue) {
	    // Weights sum to 65536, so the shift divides by the full weight and white (255,255,255)
	    // stays 255.
	    int gray =(red * 19595 + green * 38469 + blue * 7472) >> 16;
	    return gray;
	    }
	/**
	 * REG is a gray-indexed table of RGB565 values; the entry for grayValue is widened to an
	 * opaque ARGB int.
	 */
	public static int GRAY_TO_RGB888(int grayValue,int[] REG){
		return RGB565_TO_RGB888(REG[grayValue]);
	}
	/**
	 * Output has two ints per input: the gray value followed by 255, so {10,20} becomes
	 * {10,255,20,255}.
	 */
	public static int[] GRAY_TO_YUY2(int grayvalue[]){
		if(null==grayvalue){
			return null;
		}
		int[] re_Value=new int [2*grayvalue.length];
		int index=0;
		for(int i=0;i<grayvalue.length;i++){
			index=2*i;
			re_Value[index++]=grayvalue[i];
			re_Value[index++]=255;
		}
		return re_Value;
	}
	// Each chroma sample is stretched to a 2x2 block.
	public static byte[] UV420_TO_UV444(byte[] src, int width_src,int height_src){
		if(src==null){
			return null;
		}
		if(width_src*height_src!=src.length){
			Log.e("UV420_TO_UV444", " length error：width_src: "+width_src+"--height_src:"
					+height_src+"!=length"+src.length);
			return null;
		}
		int width_dst=2*width_src;
		int height_dst=2*height_src;
		byte[] buffer_dst=new byte[height_dst*width_dst];
		// The 2D array holds the enlarged plane before it is flattened row by row into buffer_dst.
		byte[][] RGB_w = new byte [height_dst][width_dst];
		for(int i=0;i<height_src;i++){
			for(int j=0;j<width_src;j++){
				byte value=src[i*width_src+j];
				RGB_w[2*i][2*j]=value;
				RGB_w[2*i][2*j+1]=value;
				RGB_w[2*i+1][2*j]=value;
				RGB_w[2*i+1][2*j+1]=value;
			}
		}
		for(int i=0;i<height_dst;i++){
			for(int j=0;j<width_dst;j++){
				buffer_dst[i*width_dst+j]=RGB_w[i][j];
			}
		}
		return buffer_dst;
	}
	/**
	 * Builds YUY2-style bytes with each pixel's Y at the even index 2*i. Called with no REG
	 * arguments, REG is an empty array rather than null, so the else branch runs,
	 * getYUVColorByGray's table lookup fails inside its try block, and chroma bytes become 0.
	 */
	public static byte[] GRAY_TO_YUY2_BYTE(int grayvalue[],int... REG){
		if(null==grayvalue){
			return null;
		}
		byte[] re_Value=new byte [2*grayvalue.length];
		int index=0;
		for(int i=0;i<grayvalue.length;i++){
			index=2*i;
			re_Value[index++]=(byte) (grayvalue[i]&0x000000FF);
			// Only an explicit null skips the table, leaving every chroma byte 0.
			if(null==REG){
				re_Value[index++]=0;
			}else{
				// Odd pixels write only their Y; their chroma slots were already filled while
				// handling the preceding even pixel, so both U and V come from the even pixel's
				// gray.
				if((i%2)==0){
					// U goes after this Y, V after the next pixel's Y
					re_Value[index++]=getYUVColorByGray((byte) (grayvalue[i]&0x000000FF), 2, REG);
					// Skips the next pixel's Y slot, which the next iteration fills at index
					// 2*(i+1).
					index++;
					// With an odd pixel count the last even pixel has no V slot, so the write is
					// guarded.
					if(index<re_Value.length){
						re_Value[index++]=getYUVColorByGray((byte) (grayvalue[i]&0x000000FF), 3, REG);
					}
				}
				
			}
			
		}
		return re_Value;
	}
	/**
	 * Looks REG up by the unsigned gray value, expands the RGB565 entry to 8-bit channels and
	 * applies fixed-point weights over 256. Mode 2 yields U, mode 3 yields V, and any other mode
	 * yields Y. A null REG, or a lookup that throws because REG is too short, returns 0.
	 */
	public static byte getYUVColorByGray(byte  grayValue, int color_mode,int... REG){
		if(REG!=null){
			int grayIndex=(grayValue&0x000000FF);
			if(grayIndex>255){
				grayIndex=255;
			}
			if(grayIndex<0){
				grayIndex=0;
			}
		    try {
		    	int color=REG[grayIndex];
		    	// The low bits of each channel stay zero: 0xFFFF expands to red 248, green 252,
		    	// blue 248, giving Y=(77*248+150*252+29*248)>>8 = 250.
		    	int red = (color & 0xf800)>>8;
		        int green = (color & 0x07e0)>>3;
		        int blue = (color & 0x001f)<<3;
		        switch(color_mode){
		        case 2:
		        	// Chroma is centred on 128; for that white entry the weighted sum is -348, the
		        	// arithmetic shift gives -2, so U = 126.
		        	return (byte)((128+(((-44*red-87*green+131*blue))>>8))&0xff);
		        case 3:
		        	return (byte)((128+(((131*red-110*green-21*blue))>>8))&0xff);
		        case 4:
		        default:
		        	return ((byte)((((77*red+150*green+29*blue))>>8)&0xff));
		        	}
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		}
		return 0;
	}

	/**
	 * Each 5- or 6-bit field is shifted into the top of an 8-bit channel, so 0xF800 becomes red
	 * 248, green 0, blue 0, and Color.rgb adds full alpha.
	 */
	public static int RGB565_TO_RGB888(int rgb565) {
		int red = (rgb565 & 0xf800)>>8;
        int green = (rgb565 & 0x07e0)>>3;
        int blue = (rgb565 & 0x001f)<<3;
	    return Color.rgb(red, green, blue);
	}


	/**
	 * Concatenates rows in order; rows may differ in length, since the total is summed first.
	 */
	public static int[] OneArray(int[][] data) {
		int nLenth = 0;
		for(int[] i: data) {
			nLenth += i.length;
		}
		int temp[] = new int[nLenth];
		int nNum=0;
		for(int[] i: data) {
			for(int j : i) {
				temp[nNum] = j;
				nNum++;
			}
		}
		return temp;
	}

	/**
	 * Height is the whole number of rows that fit, so 10 samples with width 3 give 3 rows and the
	 * last sample is dropped; shorts are sign-extended into ints.
	 */
	public static int[][] TwoArray_short(int nWidth ,short[] data) {
		int nHeight = 0;
		nHeight = data.length / nWidth;
		int temp[][] = new int [nHeight] [nWidth];
		int nNum=0;
		for(int i=0;i<nHeight;i++){
			for(int j=0;j<nWidth;j++){
				temp[i][j] = data[nNum];
				nNum++;
			}
		}
		return temp;
	}
	/**
	 * Same reshaping as TwoArray_short for int data; trailing samples that do not fill a row are
	 * dropped.
	 */
	public static int[][] TwoArray(int nWidth ,int[] data) {
		int nHeight = 0;
		nHeight = data.length / nWidth;
		int temp[][] = new int [nHeight] [nWidth];
		int nNum=0;
		for(int i=0;i<nHeight;i++){
			for(int j=0;j<nWidth;j++){
				temp[i][j] = data[nNum];
				nNum++;
			}
		}
		return temp;
	}
	/**
	 * Rotates a width x height byte image a quarter turn counter-clockwise: source (row i, column
	 * j) moves to row nWidth-1-j, column i, so the top-right pixel becomes the first output pixel.
	 * The result has nWidth rows of nHeight bytes.
	 */
	public static byte[] rot90_F_byte(byte[] data,int nWidth, int nHeight){
		byte[] temp ;
		byte[][] temp_w = new byte [nHeight][nWidth];
		byte[][] temp_h = new byte [nWidth][nHeight];
		temp = new byte[nWidth*nHeight];
		int nNum=0;
		for(int i=0;i<nHeight;i++){
			for(int j=0;j<nWidth;j++){
				temp_w[i][j] = data[nNum];
				nNum++;
			}
		}
		for(int i=0;i<nHeight;i++){
			for(int j=0;j<nWidth;j++){
				temp_h[nWidth-1-j][i] = temp_w[i][j];
			}
		}
		nNum=0;
		for(int i=0;i<nWidth;i++){
			for(int j=0;j<nHeight;j++){
				temp[nNum]=temp_h[i][j];
				nNum++;
			}
		}
		return temp;
	}	 
	/**
	 * Int version of rot90_F_byte with the same mapping and output shape.
	 */
	public static int[] rot90_F(int[] data,int nWidth, int nHeight){
		int[] temp ;
		int[][] temp_w = new int [nHeight][nWidth];
		int[][] temp_h = new int [nWidth][nHeight];
		temp = new int[nWidth*nHeight];
		int nNum=0;
		for(int i=0;i<nHeight;i++){
			for(int j=0;j<nWidth;j++){
				temp_w[i][j] = data[nNum];
				nNum++;
			}
		}
		for(int i=0;i<nHeight;i++){
			for(int j=0;j<nWidth;j++){
				temp_h[nWidth-1-j][i] = temp_w[i][j];
			}
		}
		nNum=0;
		for(int i=0;i<nWidth;i++){
			for(int j=0;j<nHeight;j++){
				temp[nNum]=temp_h[i][j];
				nNum++;
			}
		}
		return temp;
	}


	/**
	 * Mirrors each row left to right; row order and dimensions are unchanged.
	 */
	public static int[] rotL2R(int[] data, int nWidth, int nHeight){
		int[] temp ;
		temp = new int[nHeight*nWidth];
		int [][]temp_w = new int [nHeight][nWidth];
		int [][]temp_h = new int [nHeight][nWidth];
		int i,j;

		for(i=0;i<nHeight;i++){
			for(j=0;j<nWidth;j++){
				temp_w[i][j] = data[i * nWidth + j];
			}
		}
		for(i=0;i<nHeight;i++){
			for(j=0;j<nWidth;j++){
				temp_h[i][j] = temp_w[i][nWidth - j - 1];
			}
		}
		for(i=0;i<nHeight;i++){
			for(j=0;j<nWidth;j++){
				temp[i * nWidth + j] = temp_h[i][j];
			}
		}

		return temp;
	}  

	/**
	 * Byte version of rotL2R.
	 */
	public static byte[] rotL2R_byte(byte[] data, int nWidth, int nHeight){
		byte[] temp ;
		temp = new byte[nHeight*nWidth];
		byte [][]temp_w = new byte [nHeight][nWidth];
		byte [][]temp_h = new byte [nHeight][nWidth];
		int i,j;

		for(i=0;i<nHeight;i++){
			for(j=0;j<nWidth;j++){
				temp_w[i][j] = data[i * nWidth + j];
			}
		}
		for(i=0;i<nHeight;i++){
			for(j=0;j<nWidth;j++){
				temp_h[i][j] = temp_w[i][nWidth - j - 1];
			}
		}
		for(i=0;i<nHeight;i++){
			for(j=0;j<nWidth;j++){
				temp[i * nWidth + j] = temp_h[i][j];
			}
		}

		return temp;
	} 

	// Blends dstSrc into src by the given percentage; values outside 0..255 are skipped.
	public static void rongHe(int[] src,int[] dstSrc,int percent){
		// Longer dstSrc is rejected; only the first dstSrc.length entries of src change, in place.
		if(src==null||dstSrc==null||dstSrc.length>src.length){
			return;
		}
		for(int i=0;i<dstSrc.length;i++){
			if(dstSrc[i]>=0&&dstSrc[i]<=255){
				// Each term is divided separately: src 200, dst 100, percent 30 gives 200*70/100 +
				// 100*30/100 = 140 + 30 = 170.
				src[i] = src[i]*(100-percent)/100 
						+ dstSrc[i] * percent/100;
			}
		}
	}


	/**
	 * Applies a 3x3 sharpening kernel to each channel of packed RGB values and returns opaque
	 * colours.
	 */
	public static  int[][] sharpImg(int WIDTH,int HEIGHT,int[][] RGBY){
		int[][] RGB = new int[HEIGHT][WIDTH];
		// Kernel weights sum to 1 (9 minus eight 1s), so flat regions keep their value; a centre
		// of 100 among 90s becomes 900-720 = 180.
		int operator[][] = { { -1, -1, -1 }, { -1, 9, -1 }, { -1, -1, -1 } };
		int red[][] = new int[3][3];
		int green[][] = new int[3][3];
		int blue[][] = new int[3][3];
		for (int j = 0; j < WIDTH - 3 + 1; j++)
		{
			for(int k = 0; k < HEIGHT - 3 + 1; k ++ )
			{
				int flagColorR = 0;
				int flagColorG = 0;
				int flagColorB = 0;
				for(int m=0; m < 3; m++)
				{
					for(int n=0;n<3;n++)
					{
						red[m][n] = (RGBY[j + m][k + n] >> 16) & 0xFF;
						green[m][n] = (RGBY[j + m][k + n] >> 8) & 0xFF;
						blue[m][n] = RGBY[j + m][k + n] & 0xFF;
					}
				}
				for(int m=0; m < 3; m++)
				{
					for(int n=0;n<3;n++)
					{
						flagColorR += red[m][n] * operator[m][n];
						flagColorG += green[m][n] * operator[m][n];
						flagColorB += blue[m][n] * operator[m][n];
					}
				}

				// Each channel sum is clamped to 0..255 before repacking, since the negative
				// weights can push it out of range.
				if (flagColorR > 255)
				{
					flagColorR = 255;
				}
				if (flagColorR < 0)
				{
					flagColorR = 0;
				}
				if (flagColorG > 255)
				{
					flagColorG = 255;
				}
				if (flagColorG < 0)
				{
					flagColorG = 0;
				}
				if (flagColorB > 255)
				{
					flagColorB = 255;
				}
				if (flagColorB < 0)
				{
					flagColorB = 0;
				}
				RGB[k][j] = Color.rgb(flagColorR, flagColorG, flagColorB);
			}
		}
		return RGB;
	}

	
	/**
	 * Only shrinks: if either target dimension is not smaller, null is returned. The image is
	 * block-averaged by an integer rate, cropped to the top-left dstWidth x dstHeight, then
	 * shifted by the offsets.
	 */
	public static byte[] scaleImgCom_Byte(byte[] src,
			int srcWidth,int srcHeight,
			int dstWidth,int dstHeight,
			int offsetX,int offsetY)
	{
		if(dstWidth >= srcWidth || dstHeight >= srcHeight){
			return null;
		}
		byte[] src_temp;
		// Integer rates of at least 1, because each target dimension is smaller than the source;
		// the smaller rate is used so both dimensions still cover the target.
		int scaleRateWidth = srcWidth / dstWidth;
		int scaleRateHeight = srcHeight / dstHeight;
		int scaleRate;
		if(scaleRateWidth >= scaleRateHeight){
			scaleRate = scaleRateHeight;
		}else{
			scaleRate = scaleRateWidth;
		}
		// largest rate that divides both dimensions
		while(srcWidth%scaleRate!=0||srcHeight%scaleRate!=0){
			// Cannot go below 1, since 1 divides everything. Example: 100x60 to 30x20 starts at
			// rate 3, which does not divide 100, so rate 2 gives a 50x30 intermediate.
			scaleRate--;
		}
		src_temp =scaleImgSmall_byRate(src, srcWidth, srcHeight, scaleRate);
		// Dimensions are updated to the shrunk size so the copy below uses the intermediate
		// stride.
		srcWidth = srcWidth / scaleRate;
		srcHeight= srcHeight / scaleRate;
		if(src_temp==null){
			Log.e("scaleImgSmall_byRate", ">>>>>>>>>>>>>>>>>scaleImgSmall_byRate Failed!!!!!!!!");
			return null;
		}

		byte[] RGB;
		byte[][] RGB_w = new byte [srcHeight][srcWidth];
		RGB = new byte[dstWidth * dstHeight];
		for(int i=0; i < srcHeight; i++) {
			for(int j=0; j < srcWidth; j++) {
				RGB_w[i][j] = src_temp[i*srcWidth+j];
			}
		}
		byte[][] scal_RGB = new byte[dstHeight][dstWidth];
		for(int i=0;i<dstHeight;i++){
			for(int j=0;j<dstWidth;j++){
				scal_RGB[i][j] = RGB_w[i][j];
			}
		}
		// Pixel (i,j) lands at (i+offsetY, j+offsetX); targets outside the output are dropped and
		// uncovered cells keep the default 0.
		for(int j=0;j<dstWidth;j++){
			for(int i=0;i<dstHeight;i++){
				int tempfBJTHX = j+offsetX;
				int tempfBJTHY = i+offsetY;
				if(tempfBJTHX<0||tempfBJTHY<0){
				}else{
					if(tempfBJTHX>=dstWidth||tempfBJTHY>=dstHeight){
					}else{
						RGB[tempfBJTHY*dstWidth+tempfBJTHX]=scal_RGB[i][j];
					}
				}
			}
		}
		return RGB;
	}

	/**
	 * Only shrinks; it halves the image by nearest sampling as many times as the integer rate
	 * allows, then crops the top-left dstWidth x dstHeight.
	 */
	public static int[] scaleImgCom(int[] src,
			int srcWidth,int srcHeight,
			int dstWidth,int dstHeight){
		if(dstWidth >= srcWidth || dstHeight >= srcHeight){
			return null;
		}
		int scaleRateWidth = srcWidth / dstWidth;
		int scaleRateHeight = srcHeight / dstHeight;
		int scaleRate;
		if(scaleRateWidth >= scaleRateHeight){
			scaleRate = scaleRateHeight;
		}else{
			scaleRate = scaleRateWidth;
		}
		// number of halvings that fit into the scale rate
		int div = 0;
		double dScaleRate = scaleRate;
		while(true){
			// div becomes floor(log2(scaleRate)): for rate 5 the values 2.5 and 1.25 count and
			// 0.625 stops, so the image is halved twice.
			dScaleRate /= 2;
			if(dScaleRate >= 1){
				div ++;
			}else{
				break;
			}
		}
		int[] temp;
		temp = src;
		for(int i = 0;i < div;i++){
			// Each halving needs even dimensions at that stage; scaleImgSmall2 returns null
			// otherwise.
			temp = scaleImgSmall2(temp, srcWidth, srcHeight);
			srcWidth = srcWidth / 2;
			srcHeight = srcHeight / 2;
		}
		int[] RGB;
		int[][] RGB_w = new int [srcHeight][srcWidth];
		RGB = new int[dstWidth * dstHeight];
		for(int i=0; i < srcHeight; i++) {
			for(int j=0; j < srcWidth; j++) {
				RGB_w[i][j] = temp[i*srcWidth+j];
			}
		}
		for(int i=0; i < dstHeight; i++) {
			for(int j=0; j < dstWidth; j++) {
				RGB[i * dstWidth + j] = RGB_w[i][j];
			}
		}
		return RGB;
	}
	// Shrinks by averaging each rate x rate block.
	public static byte[] scaleImgSmall_byRate(byte[] src, int width_src,int height_src,int rate){
		if(src==null){
			return null;
		}
		if(width_src*height_src>src.length){
			Log.e("scaleImgSmall2", " length error：width_src: "+width_src+"--height_src:"
					+height_src+"!=length"+src.length);
			return null;
		}
		if(width_src%rate!=0||height_src%rate!=0){
			Log.e("scaleImgSmall2", " length error：width_src: "+width_src+"--height_src:"
					+height_src+"!=length"+src.length);
			return null;
		}
		int width_dst=(int) width_src/rate;
		int height_dst=(int) height_src/rate;
		byte[] buffer_dst=new byte[height_dst*width_dst];
		byte[][] RGB_w = new byte [height_dst][width_dst];

		for(int i=0;i<height_src;i++){
			if((i%rate==0)){
				for(int j=0;j<width_src;j++){
					if((j%rate==0)){
						int src_pos=i*width_src+j;
						int dst_pos=(int)(i/rate)*width_dst+j/rate;
						int gray_add=0;
						int debug_num=0;
						for(int index_rate_h=0;index_rate_h<rate;index_rate_h++){
							for(int index_rate_w=0;index_rate_w<rate;index_rate_w++){
								int pos_src_H=(i+index_rate_h)*width_src;
								int pos_src_W=j+index_rate_w;
								boolean isArrayW=pos_src_W<width_src;
								boolean isArrayH=(i+index_rate_h)<height_src;
								int pos_src=pos_src_H+pos_src_W;
								if(isArrayW&&isArrayH){
									gray_add+=(int)(src[pos_src]&0xFF);
									debug_num++;
								}
							}
						}
						if(debug_num==0){
							buffer_dst[dst_pos]=src[src_pos];
						}else{
							// gray_add/debug_num is integer division, so the truncated mean is
							// stored: block values 1,2,2,2 give 7/4 = 1.
							buffer_dst[dst_pos] =(byte)((Math.round(gray_add/debug_num))&0xFF);
						}
					}
				}
			}
		}
		return buffer_dst;
	}
	/**
	 * Halves each dimension by keeping the top-left sample of every 2x2 block, without averaging;
	 * odd dimensions log and return null.
	 */
	public static int[] scaleImgSmall2(int[] src, int width_src,int height_src){
		if(src==null){
			return null;
		}
		if(width_src*height_src>src.length){
			Log.e("scaleImgSmall2", " length error：width_src: "+width_src+"--height_src:"
					+height_src+"!=length"+src.length);

			return null;
		}
		if(width_src%2!=0||height_src%2!=0){
			Log.e("scaleImgSmall2", " length error：width_src: "+width_src+"--height_src:"
					+height_src+"!=length"+src.length);
			return null;
		}
		int width_dst=width_src/2;
		int height_dst=height_src/2;
		int[] buffer_dst=new int[height_dst*width_dst];
		int[][] RGB_w = new int [height_dst][width_dst];
		for(int i=0;i<height_src;i++){
			if((i%2==0)){
				for(int j=0;j<width_src;j++){
					if((j%2==0)){
						int src_pos=i*width_src+j;
						int dst_pos=(int)(i/2)*width_dst+j/2;
						buffer_dst[dst_pos]=src[src_pos];	
					}
				}
			}
		}
		return buffer_dst;
	}
	/**
	 * Enlarges by a real factor. A rate of 0 or 1 returns src itself rather than a copy.
	 */
	public static int[] scaleImgBig_byRate(int[] src, int width_src,int height_src,double rate,boolean boolean_redo){
		if(src==null){
			return null;
		}
		if(rate==1||rate==0){
			return src;
		}
		if(width_src*height_src>src.length){
			Log.e("scaleImgBig2", " length error：width_src: "+width_src+"--height_src:"
					+height_src+"!=length"+src.length);
			return null;
		}
		int width_dst=new Double(width_src*rate).intValue();
		int height_dst=new Double(height_src*rate).intValue();
		int[] buffer_dst=new int[height_dst*width_dst];
		int[][] RGB_w = new int [height_dst][width_dst];
		for(int i=0;i<height_src;i++){
			for(int j=0;j<width_src;j++){

				int pos_src=i*width_src+j;
				// Source (i,j) is placed at (floor(i*rate), floor(j*rate)); with rate 1.5 columns
				// 0..3 land at 0, 1, 3, 4 in a 6-wide row.
				RGB_w[new Double(i*rate).intValue()][new Double(j*rate).intValue()]
						=src[pos_src];
			}
		}
		// fill the gaps between the spread source pixels
		for(int i=0;i<height_src;i++){
			for(int j=0;j<width_src;j++){

				int x0=new Double(i*rate).intValue();
				int y0=new Double(j*rate).intValue();
				int x1=new Double((i+1)*rate).intValue();
				int y1=new Double(j*rate).intValue();
				int x2=new Double(i*rate).intValue();
				int y2=new Double((j+1)*rate).intValue();
				boolean isIinnerFullFill=false;
				// x is the output row and y the column; only the cell right after, below or
				// diagonal to each placed pixel is filled. In the rate 1.5 example column 2
				// receives the mean of the pixels at columns 1 and 3.
				if(y2<width_dst&&(y2-y0>1)){
					RGB_w[x0][y0+1]=(RGB_w[x0][y0]+RGB_w[x2][y2])/2;
					isIinnerFullFill=true;
				}else{
					isIinnerFullFill=false;
				}
				if(x1<height_dst&&(x1-x0>1)){
					RGB_w[x0+1][y0]=(RGB_w[x0][y0]+RGB_w[x1][y1])/2;
					if(isIinnerFullFill){
						RGB_w[x0+1][y0+1]=(RGB_w[x0][y0]+RGB_w[x1][y1]+RGB_w[x0+1][y0])/3;
					}
				}

			}
		}
		// With boolean_redo the top-left width_src x height_src region of the enlarged grid is
		// returned, laid out with the source stride.
		if(!boolean_redo){
			for(int i=0;i<height_dst;i++){
				for(int j=0;j<width_dst;j++){
					buffer_dst[i*width_dst+j]=RGB_w[i][j];
				}
			}
		}else{
			for(int i=0;i<height_src;i++){
				for(int j=0;j<width_src;j++){
					buffer_dst[i*width_src+j]=RGB_w[i][j];
				}
			}
		}
		return buffer_dst;
	}
	/**
	 * Doubles each dimension; every source pixel yields four cells from itself (x0), its right
	 * neighbour (x1) and its lower neighbour (x2).
	 */
	public static int[] scaleImgBig2(int[] src, int width_src,int height_src){
		if(src==null){
			return null;
		}
		if(width_src*height_src>src.length){
			Log.e("scaleImgBig2", " length error：width_src: "+width_src+"--height_src:"
					+height_src+"!=length"+src.length);
			return null;
		}
		int width_dst=2*width_src;
		int height_dst=2*height_src;
		int[] buffer_dst=new int[height_dst*width_dst];
		int[][] RGB_w = new int [height_dst][width_dst];
		for(int i=0;i<height_src;i++){
			for(int j=0;j<width_src;j++){

				int pos_src=i*width_src+j;
				// x1 is the right neighbour, x2 the lower one
				int x0=0;
				int x1=0;
				int x2=0;
				// On the last column or row the missing neighbour is replaced by the pixel itself,
				// so edges repeat rather than read past the row or array.
				if(j<width_src-1&&i<height_src-1){
					x0=src[pos_src];
					x1=src[pos_src+1];
					x2=src[pos_src+width_src];
				}else if(j==width_src-1&&i<height_src-1){
					x0=src[pos_src];
					x1=src[pos_src];
					x2=src[pos_src+width_src];
				}else if(j<width_src-1&&i==height_src-1){
					x0=src[pos_src];
					x1=src[pos_src+1];
					x2=src[pos_src];
				}else if(j==width_src-1&&i==height_src-1){
					x0=src[pos_src];
					x1=src[pos_src];
					x2=src[pos_src];
				}
				RGB_w[2*i][2*j]=x0;
				RGB_w[2*i][2*j+1]=(x0+x1)/2;
				RGB_w[2*i+1][2*j]=(x0+x2)/2;
				// Example x0=10, x1=20, x2=40 gives cells 10, 15, 25 and 70/3 = 23.
				RGB_w[2*i+1][2*j+1]=(x0+x1+x2)/3;
			}
		}
		for(int i=0;i<height_dst;i++){
			for(int j=0;j<width_dst;j++){
				buffer_dst[i*width_dst+j]=RGB_w[i][j];
			}
		}
		return buffer_dst;
	}
	/**
	 * Smooths in place with a 3x3 kernel whose weights sum to 16; border rows and columns are left
	 * untouched.
	 */
	public static void gaussianFilter(int[] image,int width,int height){

		int[] template = new int[]{1,2,1,2,4,2,1,2,1};
		// Reads come from this copy, so each output uses only original values, not
		// already-smoothed neighbours.
		int[] result = new int[height*width];
		for(int i=0;i<result.length;i++){
			result[i] = image[i];
		}
		for(int i=1;i<height-1;i++){
			for(int j=1;j<width-1;j++){
				int sum = 0;
				int v = 0;
				for(int k=i-1;k<i+2;k++){
					for(int z=j-1;z<j+2;z++){
						sum += result[k*width+z] * template[v];
						v++;
					}
				}
				// A flat area of 100 stays 1600/16 = 100.
				image[i*width+j] = sum / 16;
			}
		}
	}
}

/*
 * Turns camera preview frames into H.264 NAL units for streaming. encode converts each YV12 frame
 * to planar YUV420, rotates and mirrors it for the current camera, runs the native FFMPEG encoder,
 * and splits the output at 00 00 01 start codes. Each unit becomes a Frame on a bounded queue read
 * by the H264Packetizer built in the constructor. The latest SPS and PPS are kept in static fields
 * shared by all instances until stopEncoder clears them. pushNativeNALU accepts units that arrive
 * already split.
 */
package com.elvalio.itelmobiledialer.video.encoding;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.os.Environment;
import android.util.Log;

import com.elvalio.itelmobiledialer.chat.cameraAndImage.CameraUtil;
import com.elvalio.itelmobiledialer.ffmpeg.FFMPEGInterface;
import com.elvalio.itelmobiledialer.video.VideoParameters;
import com.elvalio.itelmobiledialer.video.stream.packetizer.H264Packetizer;
import com.elvalio.itelmobiledialer.video.utility.ColorFormatAndRotationHandler;

import java.io.FileOutputStream;
import java.net.SocketException;
import java.util.concurrent.ArrayBlockingQueue;

public class FFMpegH264Encoder extends Encoder {



	/**
	 * Replaced each time a type 7 or 8 unit is seen; stopEncoder resets both to null.
	 */
	public static byte[] SPS = null, PPS = null;
	public static int	frameID			= 0;
	/**
	 * False while an encode call is running; a call that sees it false returns without encoding
	 * its frame.
	 */
	public boolean encodingDone = true;
	FFMPEGInterface mFFMPEGCodec;

    private byte[] encodedData = null;
	private FileOutputStream fos = null;
	private boolean writeToFile = false;
	private boolean encoderOpen = false;

	public FFMpegH264Encoder(int previewWidth, int previewHeight, Context mContext) throws SocketException, ColorFormatNotSupportedException {
		super(previewWidth, previewHeight, mContext);

		isFFMPEGEncoder	= true;
		// Holds up to 100 units; put blocks the encoding thread once the packetizer falls that far
		// behind.
		queue			= new ArrayBlockingQueue<Frame>(100);
		packetizer		= new H264Packetizer(queue);
		mFFMPEGCodec	= FFMPEGInterface.getInstance();

		ColorFormatAndRotationHandler.setCodecColorFormat(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
		configureEncoder();
		frameID			= 0;

        // YV12 uses 12 bits per pixel, so a 640x480 preview gives 640*480*12/8 = 460800 bytes per
        // buffer.
        encodedData		= new byte[previewWidth * previewHeight * ImageFormat.getBitsPerPixel(ImageFormat.YV12) / 8];
        rotatedFrameData= new byte[previewWidth * previewHeight * ImageFormat.getBitsPerPixel(ImageFormat.YV12) / 8];
        planeManagedData= new byte[previewWidth * previewHeight * ImageFormat.getBitsPerPixel(ImageFormat.YV12) / 8];
		startEncoder();

		if(writeToFile){
			try {
				fos = new FileOutputStream(Environment.getExternalStorageDirectory() + "/encoded_data.h264");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	@Override
	public void startEncoder(){
		encoderStarted = true;
	}

	public void configureEncoder() throws ColorFormatNotSupportedException {
		try {
			mFFMPEGCodec.initencoder(2, previewHeight, previewWidth, 20, 256000);
			encoderOpen = true;
		} catch (Exception e) {

			e.printStackTrace();
			// Any failure is rethrown unchecked as a RuntimeException.
			throw new RuntimeException(e);
		}
	}

	public void changeConfigure(){

	}

	public void pauseEncoder(){
		encoderStarted	= false;
	}

	@Override
	public void stopEncoder() {
		// encoderOpen guards the native close, so a repeated call leaves the native encoder alone.
		if (encoderOpen) {
			SPS = null;
			PPS = null;
			encoderStarted	= false;
			encoderOpen	= false;
		 	mFFMPEGCodec.closeencoder();
		}
		if(writeToFile){
			try{
				fos.close();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Expects a unit without a start code: its type is read from byte 0, and only the first
	 * encodedLen bytes are copied.
	 */
	public void pushNativeNALU(byte[] encodedData,int encodedLen,long ts,boolean mark){
		Frame frame = new Frame(frameID++);

		frame.frameData	= new byte[encodedLen];
		System.arraycopy(encodedData, 0, frame.frameData, 0, encodedLen);

		frame.mark = mark;
		frame.timestamp=ts;

		encodedData = null;

		// The low five bits of the first NAL byte give the unit type: 7 is an SPS, 8 a PPS.
		byte nal_unit_type = (byte)((frame.frameData[0]) & 0x1F);
		if(nal_unit_type == 7)/*sps*/{
			Log.i("FFMPEG_ENCODER", "SPS found (type : 0x07)");
			SPS = frame.frameData;
		}
		else if(nal_unit_type == 8)/*pps*/{
			Log.i("FFMPEG_ENCODER", "PPS found (type : 0x08)");
			PPS = frame.frameData;
		}
		try {
			queue.put(frame);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}


	@Override
	public void encode(byte[] frameData) {

		if(!encodingDone) return;

		encodingDone = false;

			// The branches below handle the angles 0, 90, 180 and 270 degrees.
			int rotation = CameraUtil.getCameraDisplayOrientation(VideoParameters.CURRENT_CAMERA, VideoParameters.CURRENT_DISPLAY_ROTATION);

            ColorFormatAndRotationHandler.YV12toYUV420Planar(frameData,planeManagedData,previewWidth, previewHeight);

            int flip = 0;

			// The back camera uses flip 1 and turns by the same angle; the front camera uses flip
			// 0 and swaps 90 with 270 and 0 with 180. Any other angle leaves rotatedFrameData as
			// the previous frame left it.
			if(VideoParameters.CURRENT_CAMERA == Camera.CameraInfo.CAMERA_FACING_BACK){

				flip	= 1;
				if (rotation == 90){
					ColorFormatAndRotationHandler.libyuvInterface.RotateBy90(planeManagedData, rotatedFrameData, previewWidth, previewHeight, flip);
				} else if(rotation == 270){
					ColorFormatAndRotationHandler.libyuvInterface.RotateBy270(planeManagedData, rotatedFrameData, previewWidth, previewHeight, flip);
				}else if(rotation == 0){
					ColorFormatAndRotationHandler.libyuvInterface.RotateBy0(planeManagedData, rotatedFrameData, previewWidth, previewHeight, flip);
				}else if(rotation == 180){
					ColorFormatAndRotationHandler.libyuvInterface.RotateBy180(planeManagedData, rotatedFrameData, previewWidth, previewHeight, flip);
				}
			} else if(VideoParameters.CURRENT_CAMERA == Camera.CameraInfo.CAMERA_FACING_FRONT){

				flip	= 0;
				if (rotation == 90){
					ColorFormatAndRotationHandler.libyuvInterface.RotateBy270(planeManagedData, rotatedFrameData, previewWidth, previewHeight, flip);
				} else if(rotation == 270){
					ColorFormatAndRotationHandler.libyuvInterface.RotateBy90(planeManagedData, rotatedFrameData, previewWidth, previewHeight, flip);
				}else if(rotation == 0){
					ColorFormatAndRotationHandler.libyuvInterface.RotateBy180(planeManagedData, rotatedFrameData, previewWidth, previewHeight, flip);
				}else if(rotation == 180){
					ColorFormatAndRotationHandler.libyuvInterface.RotateBy0(planeManagedData, rotatedFrameData, previewWidth, previewHeight, flip);
				}
			}

			int encodedLen ;

			// A quarter turn swaps the sides, so a 640x480 preview is encoded as 480 wide by 640
			// high.
			if(rotation == 90 || rotation == 270){
				encodedLen = mFFMPEGCodec.encode(rotatedFrameData, rotatedFrameData.length, encodedData,previewHeight,previewWidth);
			} else {
				encodedLen = mFFMPEGCodec.encode(rotatedFrameData, rotatedFrameData.length, encodedData,previewWidth,previewHeight);
			}

			// No output for this frame, so the gate is reopened before returning.
			if(encodedLen == 0){
				encodingDone = true;
				return;
			}


			if(writeToFile){
				try{
					fos.write(encodedData,0,encodedLen);
				}catch (Exception e){
					e.printStackTrace();
				}
			}



				// A 00 00 00 01 code is matched at its last three bytes, so its first zero stays
				// at the end of the previous unit.
				int[] nalIndices = new int[50];
				int nNALCodeLength = 3, j =0;
				int noOfnalUnit = 0;
				long ts = System.currentTimeMillis();
				// locate the 00 00 01 start codes of the NAL units
				for (int i=0;i<(encodedLen - 3); i++){
					if(encodedData[i] == 0 && encodedData[i+1] == 0 && encodedData[i+2] == 1){
						nalIndices[j] = i;
						j++;
						noOfnalUnit++;
					}

				}

				Log.d("FFMPEG_ENCODER", "Number of NAL units: "+noOfnalUnit);


				for(int i=0; i < noOfnalUnit; i++){
					Frame frame = null;
					int nLength = 0;
					// A unit runs from past its start code to the next code or the end; with codes
					// at 0 and 20 in 50 bytes, lengths are 20-0-3 = 17 and 50-20-3 = 27.
					if(i == (noOfnalUnit - 1)) {
						nLength = encodedLen - (nalIndices[i]) - (nNALCodeLength);
					}else{
						nLength	= (nalIndices[i+1] ) - (nalIndices[i]) - nNALCodeLength;
					}
					byte nal_unit_type = (byte)((encodedData[nalIndices[i] + nNALCodeLength])&0x1f);
					if(nal_unit_type == 6){
						Log.i("FFMPEG_ENCODER", "Discard SEI (type : 0x06)");
					}
					frame = new Frame(frameID++);
					frame.frameData	= new byte[nLength];
					System.arraycopy(encodedData, nalIndices[i] + nNALCodeLength, frame.frameData, 0, nLength);

					// Marks the frame's last unit; SPS and PPS units are marked too.
					frame.mark = (i== noOfnalUnit-1);
					frame.timestamp = System.currentTimeMillis();
					frame.ffmpeg	= true;

					if(nal_unit_type == 7)/*sps*/{
						Log.i("FFMPEG_ENCODER", "SPS found (type : 0x07)");
						SPS = frame.frameData;
						frame.mark = true;
					}
					else if(nal_unit_type == 8)/*pps*/{
						Log.i("FFMPEG_ENCODER", "PPS found (type : 0x08)");
						PPS = frame.frameData;
						frame.mark = true;
					}

					try {
						queue.put(frame);
					} catch (InterruptedException e) {
						e.printStackTrace();
						encodingDone = true;
					}
				}


		// Reopens the gate for the next preview frame.
		encodingDone = true;
	}
}

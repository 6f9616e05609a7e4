package com.dalrito.sdk;

import com.dalrito.oca.Frame;
import com.dalrito.oca.Rect;
import com.dalrito.sdk.util.ConfigScanner;
import com.dalrito.sdk.util.XmlUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a native detector. keys[i] names the results of detector id i. release frees the native
 * handle, and finalize also calls it.
 */
public class DpmDetector {
	private final String[] keys;
	private long nativeHandle;	

	private final static String[] terminators = {
		"/>" ,
		"</ConfExt>"
	};

	private final static DecimalFormat decimalFormat = new DecimalFormat("#.###");

	static {
		// The native detector library (libdpmdetector.so) that holds the three natives below.
		System.loadLibrary("dpmdetector");
	}
	
	public DpmDetector(String[] cfgFiles , String[] detectorKeys) {
		keys = detectorKeys;

		// One scale factor and one iteration count per config file, in the same order as cfgFiles.
		float[] scaleFactors = new float[cfgFiles.length];
		int[] scaleIterations = new int[cfgFiles.length];		
		loadConfigs(cfgFiles , scaleFactors , scaleIterations);		
    	nativeHandle = init0(cfgFiles , scaleFactors , scaleIterations);
    }
	
	public void report(Frame frame , JSONObject stats , float threshold , int minimumNeighbours) {
		// maximum 100 detections
		int[] rects = new int[400];
		float[] confidences = new float[100];
		int[] detectorIds = new int[100];
		// Only the first results entries of each array are read.
		int results = detect0(nativeHandle , frame.nativeAddress , threshold , minimumNeighbours , 100 , rects , confidences , detectorIds);
		
		try {
			// prepare the object by creating all the arrays
			for (String key : keys) {
				stats.put(key , new JSONArray());
			}
			
			for (int i = 0; i < results; i++) {
				int x1 = rects[i * 4 + 0];
				int y1 = rects[i * 4 + 1];
				int x2 = rects[i * 4 + 2];
				int y2 = rects[i * 4 + 3];
				float likelihood = confidences[i];				
				
				try {
					// Rect text, a comma, and the likelihood with at most three decimals, for
					// example 0.87654 becomes "0.877".
					String line = new Rect(x1 , y1 , x2 , y2) + ", " + decimalFormat.format(likelihood);
					// accumulate appends to the array created above. A detection that fails here
					// is skipped and the rest continue.
					stats.accumulate(keys[detectorIds[i]] , line);
				}
				catch (JSONException e) {
				}					
			}				
		}
		catch (JSONException e) {			
		}											
	}
	
	/**
	 * The handle is zeroed after destroy, so a second call or finalize does nothing.
	 */
	public void release() {
		if (nativeHandle != 0) {
			destroy0(nativeHandle);
			nativeHandle = 0;
		}
	}
			
	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}
	
	private native static long init0(String[] cfgFiles , float[] scaleFactors , int[] scaleIterations);
	private native static int detect0(long instance , long image , float scaleFactor , int minNeighbors , int maxResults , int[] rects , float[] confidences , int[] detectorIds);
	private native static void destroy0(long instance);	
	
	/**
	 * Per-file defaults are scale factor 0.2 and 0 iterations. They stay when the file can't be
	 * read, has no ConfExt element, or has an unparsable "sc" or "si".
	 */
	private void loadConfigs(String[] filenames , float[] scaleFactors , int[] scaleIterations) {
		for (int i = 0; i < filenames.length; i++) {
			float scaleFactor = 0.2f;
			int iterations = 0; 						

			ConfigScanner cfgScanner = null;
			Reader reader = null;
			ConfigScanner.Element cfgElement = null;			
			
			try {
				cfgScanner = new ConfigScanner();
				reader = new BufferedReader(new FileReader(filenames[i]));
				
				// Keeps reading until a ConfExt element is found or the input ends.
				while (cfgElement == null && cfgScanner.readMore(reader)) {
					cfgElement = cfgScanner.findElement("<ConfExt" , terminators);
				}
				
				if (cfgElement != null) {
					String configBuffer = cfgElement.getContent();
					while (configBuffer == null && cfgScanner.readMore(reader)) {
						configBuffer = cfgElement.getContent();
					}
						
					if (configBuffer != null) {
						HashMap<String , String> attributes = XmlUtils.parseAttributes(configBuffer);						
						if (attributes.containsKey("sc")) {
							try {
								scaleFactor = Float.parseFloat(attributes.get("sc"));
							}
							catch (NumberFormatException e) {
							}
						}						
						if (attributes.containsKey("si")) {
							try {
								iterations = Integer.parseInt(attributes.get("si"));
							}
							catch (NumberFormatException e) {
							}
						}
					}						
				}				
			}
			catch (IOException e) {
			}
			finally {
				if (reader != null) {
					try {
						reader.close();
					}
					catch (IOException e) {
					}
				}
			}
			
			scaleFactors[i] = scaleFactor;
			scaleIterations[i] = iterations;
		}		
	}
}

/*
 * Marks 16-bit PCM frames as silent or voiced by comparing each frame's RMS energy with a
 * threshold between a running maximum and minimum energy. All state is static and shared by every
 * caller. It is set once when the class loads, and each isSilence call updates it, so results
 * depend on the order in which frames arrive.
 */
package com.elvalio.itelmobiledialer.media;

public class DTHVAD {
    public static final int INITIAL_EMIN = 100;
    public static final double INITIAL_DELTAJ = 1.0001;

    private static boolean isFirstFrame;
    private static double Emax, Emin;
    private static int inactiveFrameCounter;
    private static double Lamda, DeltaJ;
    static{
        initDTH();
    }

    private static void initDTH(){
        Emax = Emin = 0;
        isFirstFrame = true;
        Lamda = 0.95;
        DeltaJ = INITIAL_DELTAJ;
    }

    public static boolean isAllSilence(short data[], int dataLength){
        int l;
        boolean r = true;
        // Checks 80-sample frames and stops at the first voiced one, so later frames never update
        // the shared state.
        for (l = 0; l < dataLength; l += 80){
            if (!isSilence(data, l, l + 80)){
                r = false;
                break;
            }
        }

        return r;
    }

    /**
     * dataLength is an end index, not a count: the frame is data[offset..dataLength).
     */
    public static boolean isSilence(short data[], int offset, int dataLength){
        boolean isSilenceR = false;
        long energy = energyRMSE(data, offset, dataLength);

        if (isFirstFrame){
            Emax = energy;
            Emin = INITIAL_EMIN;
            isFirstFrame = false;
        }

        if (energy > Emax)
            Emax = energy;

        // A zero energy resets Emin to 100 instead of 0. Any new minimum restarts DeltaJ;
        // otherwise DeltaJ compounds, so Emin creeps upward while no quieter frame appears.
        if (energy < Emin) {
            Emin = ((int)energy == 0) ? INITIAL_EMIN : energy ;
            DeltaJ = INITIAL_DELTAJ   ;
        }
        else {
            DeltaJ *= INITIAL_DELTAJ;
        }

        // Lamda for the next frame: [E max(i) − E min(i)]/E max(i)
        long thresshold = (long) ((1 - Lamda) * Emax + Lamda * Emin);
        // The threshold above used the previous frame's Lamda. For a first frame at energy 500:
        // Emax is 500, Emin is 100, and the threshold is 0.05*500+0.95*100=120, so the frame is
        // voiced and Lamda becomes 0.8.
        Lamda = (Emax - Emin) / Emax;
        if (energy > thresshold){
            isSilenceR = false;
        }
        else{
            isSilenceR = true;
        }

        Emin *= DeltaJ;
        return isSilenceR;
    }

    // Root Mean Square Energy : E(i) = sqrt[1N x 0→N-1Σ[x(n)*x(n)]]
    private static long energyRMSE(short[] samples, int offset, int dataLength){
        double cEnergy = 0;
        float revers_of_N = 1f / (dataLength - offset);
        long step = 0;
        for (int i = offset; i < dataLength; i++) { // sum up
            // The square is computed in int; the largest, (-32768)^2 = 2^30, still fits.
            step = samples[i]*samples[i];
            cEnergy += step * revers_of_N;
        }
        cEnergy = Math.pow(cEnergy, 0.5);
        // The result is truncated. For example, 80 samples all equal to 100 give a mean square of
        // 10000 and an energy of 100.
        return (long)cEnergy;
    }

}

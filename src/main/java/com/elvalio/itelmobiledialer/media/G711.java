package com.elvalio.itelmobiledialer.media;

/*
 * Conversion between 16-bit linear PCM and G.711 A-law / u-law.
 */
final class G711
{


    public static int linear2alaw(byte[] a, int aOff, int N, byte[] b, int bOff)
    {
        N = N/2;
        for(int i = 0;i<N;i++){
            short x = (short)(a[aOff++] & 0x00FF);
            short y = (short)(a[aOff++] & 0x00FF);
            x = (short)(x|(y<<8));
            b[bOff++] = linear2alaw(x);
        }

        return (N);
    }

    public static int linear2ulaw(byte[] a, int aOff, int N, byte[]b, int bOff)
    {
        N = N/2;
        for(int i = 0;i<N;i++){
            short x = (short) (a[aOff++] & 0x00FF);
            short y = (short) (a[aOff++] & 0x00FF);
            x = (short) (x | (y << 8));
            b[bOff++] = linear2ulaw(x);
        }
        return (N);
    }

    public static int ulaw2linear(byte[] ulaw, int offset, int codelen, byte[] lin, int linOff)
    {
        for(int i = 0;i<codelen;i++){
            short x = ulaw2linear(ulaw[offset++]);
            lin[linOff++] = (byte)x;
            lin[linOff++] = (byte)(x>>8);
        }
        return (codelen << 1);
    }

    public static int alaw2linear(byte[] alaw, int offset, int codelen, byte[] lin, int linOff)
    {
        for(int i=0; i<codelen; i++){
            short x = alaw2linear(alaw[offset++]);
            lin[linOff++] = (byte)(x);
            lin[linOff++] = (byte)(x>>8);
        }
        return (codelen << 1);
    }


    static short seg_end[] =
            {0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF, 0x1FFF, 0x3FFF, 0x7FFF};

    private static short AMI_MASK = 0x55;

    public static byte linear2alaw(short pcm_val)	/* 2's complement (16-bit range) */
    {
        int mask;
        int seg;
        int pcm_val2 = pcm_val;
        if (pcm_val2 >= 0) {
            mask = AMI_MASK | 0x80;
        } else {
            mask = AMI_MASK;
            pcm_val2 = -pcm_val2;
        }

        /* Convert the scaled magnitude to segment number. */
        for(seg=0;seg<8;seg++) {
            if(pcm_val2 <= seg_end[seg]) break;
        }
        if (seg >= 8) {		/* out of range, return maximum value. */
            return (byte)(0x7F ^ mask);
        }
        /* Combine the sign, segment, and quantization bits. */
        return (byte)(((seg << 4) | ((pcm_val2 >> ((seg>0) ? seg+3 : 4)) & 0x0F)) ^ mask);
    }

    /*
     * ulaw2linear() : - Convert a u-law value to 16-bit linear PCM
     */
    public static short ulaw2linear(byte u_val)
    {
        int t;
        /* Complement to obtain normal u-law value. */
        u_val = (byte)~u_val;
		/*
		 * Extract and bias the quantization bits. Then
		 * shift up by the segment number and subtract out the bias.
		 */
        t = ((u_val & (0xFF&QUANT_MASK))<<3) + BIAS;
        t <<= ((u_val & (0xFF&SEG_MASK)) >> SEG_SHIFT);

        return (short)(((u_val & (0xFF&SIGN_BIT)) > 0) ? (BIAS - t ) : (t - BIAS)) ;
    }

    public static byte linear2ulaw(short pcm_val)  /* 2's complement (16-bit range) */
    {
        int mask;
        int seg;
        int pcm_val2 = pcm_val;
        if(pcm_val2 < 0) /* Get the sign and the magnitude of the value.     */
        {
            pcm_val2 = BIAS - pcm_val2;
            mask = 0x7F;
        }
        else
        {
            pcm_val2 += BIAS;
            mask = 0xFF;
        }
        /* Convert the scaled magnitude to segment number. */
        for(seg=0;seg<8;seg++) {
            if(pcm_val2 <= seg_end[seg]) break;
        }

        if (seg >= 8) { 		/* out of range, return maximum value. */
            return (byte)(0x7F ^ mask);
        }
        else {
            /* Combine the sign, segment, quantization bits; and complement the code word. */
            int r = (seg << 4) | ((pcm_val2 >> (seg + 3)) & 0xF);
            return (byte)(r ^ mask );
        }
    }


    private static short	BIAS	= 0x84	; /* define the add-in bias for 16 bit samples */
    private static short	SIGN_BIT = 0x80 ;
    private static final short	QUANT_MASK = 0xf   ;
    private static final short	SEG_SHIFT = 4   ;
    private static final short	SEG_MASK = 0x70  ;

    public static int linear2alaw(short[] lin, int offset, byte[] enc, int length)
    {
        int i = offset;
        int j = 0;
        while(i < offset + length){
            enc[i] = linear2alaw(lin[j]);
            i++;
            j++;
        }
        return (length);
    }

    public static int alaw2linear(byte[] alaw, int offset, int codelen, short[] lin, int linOff)
    {
        for(int i=0; i<codelen; i++){
            short x = alaw2linear(alaw[offset++]);
            lin[linOff++] = x;
        }
        return (codelen);
    }

    public static int linear2ulaw(short[] lin, int offset, byte[] enc, int length)
    {
        int i = offset;
        int j = 0;
        while(i < offset + length){
            enc[i] = linear2ulaw(lin[j]);
            i++;
            j++;
        }
        return (length);
    }

    public static int ulaw2linear(byte[] ulaw, int offset, int codelen, short[] lin, int linOff)
    {
        for(int i=0; i<codelen; i++){
            short x = ulaw2linear(ulaw[offset++]);
            lin[linOff++] = x;
        }
        return (codelen << 1);
    }

    public static short alaw2linear(byte a_val)
    {
        int t;
        int seg;

        a_val ^= AMI_MASK;
        t = ((a_val & (0xFF&QUANT_MASK))<<4) + 8;
        seg = ((a_val & (0xFF&SEG_MASK)) >>SEG_SHIFT) ;
        if (seg > 0) {
            t = (t + 0x100) << (seg - 1);
        }
        return (short)(((a_val & (0xFF&SIGN_BIT)) > 0) ? t : (-t )) ;
    }
}

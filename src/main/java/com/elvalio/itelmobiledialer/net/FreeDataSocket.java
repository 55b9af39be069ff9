package com.elvalio.itelmobiledialer.net;

import com.elvalio.itelmobiledialer.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * Wraps one TCP socket. Each send is one frame: a fixed prefix, a two-byte big-endian length, then
 * the payload. connect must run first; every method but isSocketDisconnected uses the socket
 * without a null check.
 */
public class FreeDataSocket
{

	private Socket tcpSocket;

    public void connect(InetSocketAddress add) throws IOException {
        tcpSocket = new Socket();
        // Waits up to 60 s to connect; Nagle is turned off so short frames go out at once.
        tcpSocket.connect(add, 60000);
        if(!tcpSocket.getTcpNoDelay()) {
            tcpSocket.setTcpNoDelay(true);
        }
    }



    /**
     * timeout is in milliseconds; 0 waits without limit.
     */
    public void connect(InetSocketAddress add, int timeout) throws SocketException, IOException {
        tcpSocket = new Socket();
        tcpSocket.connect(add, timeout);
        if(!tcpSocket.getTcpNoDelay()) {
            tcpSocket.setTcpNoDelay(true);
        }
    }


    public void setSoTimeout(int timeout) throws IOException
    {
        tcpSocket.setSoTimeout(timeout);
    }

    public
    String getRemoteSocketAddress()
    {
        return tcpSocket.getRemoteSocketAddress().toString();
    }

    public boolean isConnected()
    {
        return tcpSocket.isConnected();
    }

    public boolean getTcpNoDelay() throws Exception {
        return tcpSocket.getTcpNoDelay();
    }

    public void setTcpNoDelay(boolean set) throws Exception {
        tcpSocket.setTcpNoDelay(set);
    }

    /**
     * Also true before any connect, while there is no socket yet.
     */
    public  boolean isSocketDisconnected() {
        return (tcpSocket == null || tcpSocket.isClosed() || !tcpSocket.isConnected());
    }


    public boolean isClosed() {
        return tcpSocket.isClosed();
    }

    public void write(byte[] data) throws IOException {
        encrypt_and_send(data, 0, data.length, tcpSocket.getOutputStream());
        Log.i("FreeDataSocket","sent data length : "+data.length+" to: "+tcpSocket.getRemoteSocketAddress()+" from: "+tcpSocket.getLocalPort());
    }

    public void write(byte[] data, int offset, int length) throws IOException {
        encrypt_and_send(data, offset, length, tcpSocket.getOutputStream());
        Log.i("FreeDataSocket","sent data length : "+length+" to: "+tcpSocket.getRemoteSocketAddress()+" from: "+tcpSocket.getLocalPort());
    }

    public void write(String data) throws IOException {
        encrypt_and_send(data, tcpSocket.getOutputStream());
        Log.i("FreeDataSocket","sent data length : "+data.getBytes().length+" to: "+tcpSocket.getRemoteSocketAddress()+" from: "+tcpSocket.getLocalPort());
    }

    private static final  int SERVER_HEADER_LENGTH = 15;
    /**
     * Reads a 15-byte server header and a two-byte length, then that many payload bytes into data
     * from index 0, over the header. E.g. length bytes 0x01 0x2C give sz = 300, and 300 is
     * returned.
     */
    public int read(byte[] data) throws IOException {
        if(data.length < 5) throw new IOException("Read Length too short. Length can not be less than 5");
        try {
            // server header followed by a two-byte big-endian payload length
            tcpSocket.getInputStream().read(data, 0, SERVER_HEADER_LENGTH + 2);
            int sz =  ( data[SERVER_HEADER_LENGTH]  & 0xff );
            sz =  ((sz << 8) | (data[SERVER_HEADER_LENGTH + 1] & 0xff )) ;
            // The length field can reach 65535, so a smaller buffer would overflow.
            if(sz > data.length) throw new IOException("Payload length " + sz + " exceeds buffer length " + data.length);

            Log.i("FreeDataSocket"," Data to read: "+sz +
                    " data : " +Integer.toHexString(data[3]) +" "+Integer.toHexString(data[4])
                    );
            int read;
            // One read may return fewer bytes, so loop until sz bytes arrive; end of stream fails
            // instead of looping forever.
            for(read = 0; read < sz;) {
                int n = tcpSocket.getInputStream().read(data, read, sz-read);
                if(n < 0) throw new IOException("End of stream after " + read + " of " + sz + " bytes");
                read+=n;
            }

            Log.i("FreeDataSocket","data read: "+read+" tls length: " +sz+" from: "+tcpSocket.getRemoteSocketAddress());

            return read;
        } catch (SocketTimeoutException e)
        {
            throw new SocketTimeoutException("SocketTimeoutException reading data from: "+tcpSocket.getRemoteSocketAddress()+" LocalPort: " + tcpSocket.getLocalPort()+" Message: "+e.getMessage());
        } catch (IOException e)
        {
            throw new IOException("IOException reading data from: "+tcpSocket.getRemoteSocketAddress()+" LocalPort: " + tcpSocket.getLocalPort()+" Message: "+e.getMessage());
        }
    }

    public void close() throws IOException {
        Log.i("FreeDataSocket", "Closing Socket remote address: " +tcpSocket.getRemoteSocketAddress()+" Local Port: "+tcpSocket.getLocalPort());
        tcpSocket.close();
    }


    /**
     * Two alternative frame prefixes, six bytes each.
     */
    private byte[][] domainByteArray =
	{
            {(byte) 0x47, (byte) 0x45, (byte) 0x54, (byte) 0x20, (byte) 0x2f, (byte) 0x63},
            {(byte) 0x50, (byte) 0x4f, (byte) 0x53, (byte) 0x54, (byte) 0x20, (byte) 0x2f}
	};

	private byte[] header = null;

    void encrypt_and_send(String temp, OutputStream dataOutputStream) throws IOException
	{

		// Length counts bytes in the platform default charset, not characters.
		int length = temp.getBytes().length;
		byte[] d = temp.getBytes();

		// The low bit of the clock picks one of the two prefixes for each frame.
		header = domainByteArray[(int) System.currentTimeMillis() & 1];

		byte[] data = new byte[header.length + 2 + length];
		System.arraycopy(header, 0, data, 0, header.length);

        // Only the low 16 bits of length are sent: 300 becomes 0x01 0x2C, and a payload over 65535
        // bytes gets a wrapped length.
        data[header.length + 1] = (byte) ((length >> 8) & 0xff);
        data[header.length + 2] = (byte) (length & 0xff);
        System.arraycopy(d, 0, data, header.length + 2, length);

        dataOutputStream.write(data, 0, data.length);
        dataOutputStream.flush();
    }

    void encrypt_and_send(byte[] d, int offset, int length, OutputStream dataOutputStream) throws IOException
	{
        header = domainByteArray[(int) System.currentTimeMillis() & 1];

		byte[] data = new byte[header.length + 2 + length];
		System.arraycopy(header, 0, data, 0, header.length);

        data[header.length + 1] = (byte) ((length >> 8) & 0xff);
        data[header.length + 2] = (byte) (length & 0xff);
        System.arraycopy(d, offset, data, header.length + 2, length);

        dataOutputStream.write(data, 0, data.length);
        dataOutputStream.flush();
    }

}

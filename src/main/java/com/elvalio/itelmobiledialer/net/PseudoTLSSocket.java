/*
 * Wraps a plain TCP socket in TLS-style record framing. A connect method opens the socket, turns
 * on TCP_NODELAY, and then either runs performHandShake or sends one random value and marks the
 * link ready. performHandShake sends a client hello through TLSSimulatorFree, then reads 5-byte
 * record headers and their bodies, and answers a server hello done record with three merged client
 * records. After that, write hands payloads to TLSSimulatorFree.encrypt_and_send, and read returns
 * the body of one record per call. The shared tlsSocket field is null until a connect call, so
 * methods that touch it need connect first; isSocketDisconnected alone checks for null.
 */
package com.elvalio.itelmobiledialer.net;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.Log;

import java.io.EOFException;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class PseudoTLSSocket
{

	/**
	 * Null until a connect call; read, write and the accessors all go through it.
	 */
	private Socket tlsSocket;
	/**
	 * False from the start of each connect until the handshake succeeds or, on the no-handshake
	 * path, until the random value is written; stays false if performHandShake throws.
	 */
	private boolean handShakingDone;
	private DatagramSocket logSocket = null;
	private InetSocketAddress logAddress = null;

	private static final boolean REMOTE_LOG_ENABLE = false;


	private int random()
	{
		// Math.random() is in [0,1), so the result ranges from 0 to Integer.MAX_VALUE - 1; for
		// example 0.5 gives 1073741823.
		return (int) (Math.random() * Integer.MAX_VALUE);
	}

	/**
	 * @param add
	 * @throws IOException
	 */
	public void connect(InetSocketAddress add) throws IOException {
		// The connect timeout is fixed at 60000 ms, but the handshake below uses 5000 ms as its
		// read timeout, and that value stays set on the socket for later read calls.
		tlsSocket = new Socket();
		tlsSocket.connect(add, 60000);
		// Disables Nagle's algorithm so small records such as the handshake messages go out at
		// once instead of being buffered.
		if (!tlsSocket.getTcpNoDelay())
			tlsSocket.setTcpNoDelay(true);

		if (SIPProvider.DEBUG)
			Log.d("PseudoTLSSocket", "TLS Socket connected to: " + add + " with default timeout: " + 60000);
		Log("PseudoTLSSocket", "TLS Socket connected to: " + add + " with default timeout: " + 60000);
		handShakingDone = false;
		performHandShake(5000);
	}

	/**
	 * @param add
	 * @param timeout in millisecond
	 * @throws SocketException
	 * @throws IOException
	 */
	public void connect(InetSocketAddress add, int timeout) throws SocketException, IOException {
		if (SIPProvider.DEBUG)
			Log.d("PseudoTLSSocket", "Going to connect to: " + add + " with timeout: " + timeout);
		tlsSocket = new Socket();
		tlsSocket.connect(add, timeout);
		if (!tlsSocket.getTcpNoDelay())
			tlsSocket.setTcpNoDelay(true);

		// Only this overload turns on TCP keep-alive.
		tlsSocket.setKeepAlive(true);
		if (SIPProvider.DEBUG)
			Log.d("PseudoTLSSocket", "TLS Socket connected to: " + add + " with timeout: " + timeout);
		Log("PseudoTLSSocket", "TLS Socket connected to: " + add + " with default timeout: " + timeout);
		handShakingDone = false;
		// The same value serves as the connect timeout and the handshake read timeout, and it
		// remains the SO_TIMEOUT afterwards.
		performHandShake(timeout);
	}

	/**
	 * @param add
	 * @param timeout   in millisecond
	 * @param handshake if true then perform handshake, else send a random value to the server
	 * @throws SocketException
	 * @throws IOException
	 */
	public void connect(InetSocketAddress add, int timeout, boolean handshake) throws SocketException, IOException {

		tlsSocket = new Socket();
		tlsSocket.connect(add, timeout);
		if (!tlsSocket.getTcpNoDelay())
			tlsSocket.setTcpNoDelay(true);
		if (SIPProvider.DEBUG)
			Log.d("PseudoTLSSocket", "TLS Socket connected to: " + add + " with timeout: " + timeout);
		Log("PseudoTLSSocket", "TLS Socket connected to: " + add + " with timeout: " + timeout);
		handShakingDone = false;
		if (handshake) {
			Log("PseudoTLSSocket", "Going to handshake");
			performHandShake(timeout);
		} else {
			Log("PseudoTLSSocket", "Going to send one Byte");
			// Sends the decimal text of a random int through the same write path as application
			// data, and counts the link as ready without waiting for any reply.
			write(random() + "");
			handShakingDone = true;
		}
	}


	private void performHandShake(int timeout) throws IOException
	{
		try
		{
			// Applies to every blocking read below; a silent server makes a read throw
			// SocketTimeoutException, which the catch turns into SocketException.
			tlsSocket.setSoTimeout(timeout);
			TLSSimulatorFree.sendhello(tlsSocket.getOutputStream());
			if (SIPProvider.DEBUG)
				Log.d("PseudoTLSSocket", "Sending CLIENT HELLO to: " + tlsSocket.getRemoteSocketAddress() + " from " + tlsSocket.getLocalPort());
			Log("PseudoTLSSocket", "Sending CLIENT HELLO to: " + tlsSocket.getRemoteSocketAddress() + " from " + tlsSocket.getLocalPort());

			byte[] dd = new byte[10];
			int cipherspec_recved = 0;
			// readFully either returns exactly 5 or throws, so this condition always holds; the
			// loop ends only through a break or an exception.
			while (readFully(dd, 0, 5) == 5)
			{
				if (dd[0] == 0x16)
				{
					//handshake packet
					int byteCount = ((dd[3] << 8) & 0xff00) | (dd[4] & 0xff);

					// An empty record has no body to read, so the next header follows directly.
					if (byteCount == 0)
						continue;

					// Sized to the body plus spare room; the loop reads exactly byteCount bytes,
					// repeating because one read may return fewer.
					byte[] data = new byte[byteCount + 10];
					int len = 0;
					while (len < byteCount)
					{
						int n = tlsSocket.getInputStream().read(data, len, byteCount - len);
						if (n < 0)
							throw new EOFException("Connection closed during handshake");
						len += n;
						if (SIPProvider.DEBUG)
							Log.d("PseudoTLSSocket", "dd[0] == 0x16 Read data: " + len);
						Log("PseudoTLSSocket", "dd[0] == 0x16 Read data: " + len);
					}
					if (len != byteCount)
						continue;

					if (data[0] == (byte) 0x02 || data[0] == (byte) 0x0b || data[0] == (byte) 0x0c)
					{
						//server hello, server_certficate, server_key_exchange,
						if (SIPProvider.DEBUG)
							Log.d("PseudoTLSSocket", "GOT SERVER HELLO from " + tlsSocket.getRemoteSocketAddress());
						Log("PseudoTLSSocket", "GOT SERVER HELLO from " + tlsSocket.getRemoteSocketAddress());
					}
					else if (data[0] == (byte) 0x0e)
					{
						if (SIPProvider.DEBUG)
							Log.d("PseudoTLSSocket", "GOT SERVER HELLO DONE from " + tlsSocket.getPort());
						Log("PseudoTLSSocket", "GOT SERVER HELLO DONE from " + tlsSocket.getPort());
						// The three builders receive the output stream, but their returned bytes
						// are written below in one call so the records go out together.
						byte[] temp1 = TLSSimulatorFree.build_client_key_exchange(tlsSocket.getOutputStream());
						if (SIPProvider.DEBUG)
							Log.d("PseudoTLSSocket", "Building CLIENT KEY EXCHANGE done");
						Log("PseudoTLSSocket", "Building CLIENT KEY EXCHANGE done");
						byte[] temp2 = TLSSimulatorFree.build_change_cypher_spec(tlsSocket.getOutputStream());
						if (SIPProvider.DEBUG)
							Log.d("PseudoTLSSocket", "Building EXCHANGE CYPHER SPEC done");
						Log("PseudoTLSSocket", "Building EXCHANGE CYPHER SPEC done");
						byte[] temp3 = TLSSimulatorFree.build_encrypted_handshake(tlsSocket.getOutputStream());
						if (SIPProvider.DEBUG)
							Log.d("PseudoTLSSocket", "Building ENCRYPTED HANDSHAKE done");
						Log("PseudoTLSSocket", "Building ENCRYPTED HANDSHAKE done");

						//Merge the 3 packets
						byte[] merge = new byte[3000];
						// merge holds 3000 bytes; if the three records add up to more, arraycopy
						// throws IndexOutOfBoundsException, which the catch reports as a handshake
						// failure.
						System.arraycopy(temp1, 0, merge, 0, temp1.length);
						System.arraycopy(temp2, 0, merge, temp1.length, temp2.length);
						System.arraycopy(temp3, 0, merge, temp1.length + temp2.length, temp3.length);

						tlsSocket.getOutputStream().write(merge, 0, temp1.length + temp2.length + temp3.length);
						tlsSocket.getOutputStream().flush();
						if (SIPProvider.DEBUG)
							Log.d("PseudoTLSSocket", "Sending Merged client response to: " + tlsSocket.getRemoteSocketAddress() + " from " + tlsSocket.getLocalPort());
						Log("PseudoTLSSocket", "Sending Merged client response to: " + tlsSocket.getRemoteSocketAddress() + " from " + tlsSocket.getLocalPort());
					}
					else if (cipherspec_recved == 1 && byteCount == 40)
					{
						// Ends the handshake once a change cipher spec record has arrived and a
						// later handshake record of exactly 40 bytes is seen whose first byte
						// matches none of the types above; other such records are ignored.
						break;
					}
				}
				else if (dd[0] == 0x14)
				{
					//exchange cipher spec packet
					int byteCount = ((dd[3] << 8) & 0xff00) | (dd[4] & 0xff);
					byte[] data = new byte[byteCount + 10];
					int len = 0;
					while (len < byteCount)
					{
						int n = tlsSocket.getInputStream().read(data, len, byteCount - len);
						if (n < 0)
							throw new EOFException("Connection closed during handshake");
						len += n;
						if (SIPProvider.DEBUG)
							Log.d("PseudoTLSSocket", "dd[0] == 0x14 Read data: " + len);
						Log("PseudoTLSSocket", "dd[0] == 0x14 Read data: " + len);
					}
					if (len != byteCount)
						continue;

					// Only a body starting with 0x01 sets the flag that lets the 40-byte handshake
					// record finish the loop.
					if (data[0] == 0x01)
					{
						cipherspec_recved = 1;
						if (SIPProvider.DEBUG)
							Log.d("PseudoTLSSocket", "GOT SERVER CHNAGE SPEC from: " + tlsSocket.getRemoteSocketAddress());
						Log("PseudoTLSSocket", "GOT SERVER CHNAGE SPEC from: " + tlsSocket.getRemoteSocketAddress());
					}
				}
				else if (dd[0] == 0x17)
				{
					//application data before handshake completion: skip it and end the handshake
					int byteCount = ((dd[3] << 8) & 0xff00) | (dd[4] & 0xff);
					if (SIPProvider.DEBUG)
						Log.e("PseudoTLSSocket", "Got application data before HANDSHAKING COMPLETION... :( Skipping data.\nLength: " + byteCount);
					Log("PseudoTLSSocket", "Got application data before HANDSHAKING COMPLETION... :( Skipping data.\nLength: " + byteCount);
					// The body is read and dropped so the stream sits at the next record boundary
					// before the handshake is declared done.
					byte[] data = new byte[byteCount + 10];
					int len = 0;
					while (len < byteCount)
					{
						int n = tlsSocket.getInputStream().read(data, len, byteCount - len);
						if (n < 0)
							throw new EOFException("Connection closed during handshake");
						len += n;
						if (SIPProvider.DEBUG)
							Log.d("PseudoTLSSocket", "dd[0] == 0x17 Read data: " + len);
						Log("PseudoTLSSocket", "dd[0] == 0x17 Read data: " + len);
					}
					break;
				}
			}
			// Reached only after a break, so success always follows one of the two exit cases
			// above.
			handShakingDone = true;
			if (SIPProvider.DEBUG)
				Log.d("PseudoTLSSocket", "HandShaking completed");
			Log("PseudoTLSSocket", "HandShaking completed");
		}
		catch (Exception e)
		{
			if (SIPProvider.DEBUG)
				Log.e("PseudoTLSSocket", "HandShaking failed: " + e.getMessage());
			Log("PseudoTLSSocket", "HandShaking failed: " + e.getMessage());
			e.printStackTrace();
			// Every failure, including timeouts, EOF and array errors, surfaces as
			// SocketException; handShakingDone stays false and the socket is not closed here, so
			// the caller must call close.
			throw new SocketException(String.format("Handshaking failed. timeout: %d sec. Reason is : %s", tlsSocket.getSoTimeout(), e.getMessage()));
		}
	}

	public boolean isHandShakingDone()
	{
		return handShakingDone;
	}

	public void setSoTimeout(int timeout) throws IOException
	{
		tlsSocket.setSoTimeout(timeout);
	}

	public String getRemoteSocketAddress()
	{
		// Socket.getRemoteSocketAddress returns null for an unconnected socket, so toString then
		// throws NullPointerException.
		return tlsSocket.getRemoteSocketAddress().toString();
	}

	public boolean isConnected()
	{
		return tlsSocket.isConnected();
	}

	public boolean getTcpNoDelay() throws Exception
	{
		return tlsSocket.getTcpNoDelay();
	}

	public void setTcpNoDelay(boolean set) throws Exception
	{
		tlsSocket.setTcpNoDelay(set);
	}


	public boolean isSocketDisconnected()
	{
		// The only check that tolerates a missing socket; true before any connect, after close, or
		// if the socket is not connected.
		return tlsSocket == null || tlsSocket.isClosed() || !tlsSocket.isConnected();
	}

	public boolean isClosed()
	{
		return tlsSocket.isClosed();
	}

	public void write(byte[] data) throws IOException
	{
		// Sends the whole array; the logged length is the size passed in.
		TLSSimulatorFree.encrypt_and_send(data, 0, data.length, tlsSocket.getOutputStream());
		if (SIPProvider.DEBUG)
			Log.d("PseudoTLSSocket", "sent data length : " + data.length + " to: " + tlsSocket.getRemoteSocketAddress() + " from: " + tlsSocket.getLocalPort());
		Log("PseudoTLSSocket", "sent data length : " + data.length + " to: " + tlsSocket.getRemoteSocketAddress() + " from: " + tlsSocket.getLocalPort());
	}

	public void write(byte[] data, int offset, int length) throws IOException
	{
		TLSSimulatorFree.encrypt_and_send(data, offset, length, tlsSocket.getOutputStream());
		if (SIPProvider.DEBUG)
			Log.d("PseudoTLSSocket", "sent data length : " + length + " to: " + tlsSocket.getRemoteSocketAddress() + " from: " + tlsSocket.getLocalPort());
		Log("PseudoTLSSocket", "sent data length : " + length + " to: " + tlsSocket.getRemoteSocketAddress() + " from: " + tlsSocket.getLocalPort());
	}

	public void write(String data) throws IOException
	{
		// Logs the length of data.getBytes() in the platform default encoding, which can differ
		// from the character count for non-ASCII text.
		TLSSimulatorFree.encrypt_and_send(data, tlsSocket.getOutputStream());
		if (SIPProvider.DEBUG)
			Log.d("PseudoTLSSocket", "sent data length : " + data.getBytes().length + " to: " + tlsSocket.getRemoteSocketAddress() + " from: " + tlsSocket.getLocalPort());
		Log("PseudoTLSSocket", "sent data length : " + data.getBytes().length + " to: " + tlsSocket.getRemoteSocketAddress() + " from: " + tlsSocket.getLocalPort());
	}


	public int read(byte[] data) throws IOException
	{
		// The 5-byte header is read into the caller's buffer first, so anything shorter cannot
		// hold it.
		if (data.length < 5)
		{
			Log("PseudoTLSSocket", "Read Length too short. Length can not be less than 5");
			throw new IOException("Read Length too short. Length can not be less than 5");
		}

		try
		{
			// The return value is not needed, because readFully throws rather than returning fewer
			// than 5.
			readFully(data, 0, 5);

			if (data[0] != (byte) 0x16 && data[0] != (byte) 0x14 && data[0] != (byte) 0x17 && data[1] != (byte) 0x03 && data[2] != (byte) 0x03)
			{
				Log("PseudoTLSSocket", "Invalid data read. sending exception");
				throw new IOException("Invalid data read.");
			}
			// Big-endian body length from bytes 3 and 4; for example 0x01 0x2C gives 300.
			int sz = (data[3] & 0xFF);
			sz = (sz << 8) | (data[4] & 0xFF);
			if (SIPProvider.DEBUG)
				Log.d("PseudoTLSSocket", " Data to read: " + sz + " data : " + Integer.toHexString(data[3]) + " " + Integer.toHexString(data[4]));
			Log("PseudoTLSSocket", " Data to read: " + sz + " data : " + Integer.toHexString(data[3]) + " " + Integer.toHexString(data[4]));
			// The body is read from offset 0, overwriting the header, so it must fit the whole
			// buffer; a 16-byte buffer with length bytes 0x00 0x20 = 32 is rejected.
			if (sz > data.length)
			{
				Log("PseudoTLSSocket", "Record length " + sz + " exceeds buffer length " + data.length);
				throw new IOException("Record length " + sz + " exceeds buffer length " + data.length);
			}
			int len = 0;
			while (len < sz)
			{
				int n = tlsSocket.getInputStream().read(data, len, sz - len);
				if (n < 0)
					throw new EOFException("Connection closed while reading data");
				len += n;
			}

			if (SIPProvider.DEBUG)
				Log.d("PseudoTLSSocket", "data read: " + len + " tls length: " + sz + " from: " + tlsSocket.getRemoteSocketAddress());
			Log("PseudoTLSSocket", "data read: " + len + " tls length: " + sz + " from: " + tlsSocket.getRemoteSocketAddress());
			// Always equals sz, the body length; a zero-length record returns 0 without reading.
			return len;
		}
		catch (SocketTimeoutException e)
		{
			// Caught before IOException so timeouts keep their type and callers can tell them
			// apart from closed or malformed streams.
			Log("PseudoTLSSocket", "SocketTimeoutException reading data from: " + tlsSocket.getRemoteSocketAddress() + " LocalPort: " + tlsSocket.getLocalPort() + " Message: " + e.getMessage());
			throw new SocketTimeoutException("SocketTimeoutException reading data from: " + tlsSocket.getRemoteSocketAddress() + " LocalPort: " + tlsSocket.getLocalPort() + " Message: " + e.getMessage());
		}
		catch (IOException e)
		{
			// Other IOException subtypes, EOFException included, come back as a plain IOException
			// carrying the remote address and local port.
			Log("PseudoTLSSocket", "IOException reading data from: " + tlsSocket.getRemoteSocketAddress() + " LocalPort: " + tlsSocket.getLocalPort() + " Message: " + e.getMessage());
			throw new IOException("IOException reading data from: " + tlsSocket.getRemoteSocketAddress() + " LocalPort: " + tlsSocket.getLocalPort() + " Message: " + e.getMessage());
		}
	}

	public void close() throws IOException
	{
		if (SIPProvider.DEBUG)
			Log.d("PseudoTLSSocket", "Closing Socket remote address: " + tlsSocket.getRemoteSocketAddress() + " Local Port: " + tlsSocket.getLocalPort());
		// Leaves tlsSocket set, so isSocketDisconnected afterwards reports true through isClosed.
		tlsSocket.close();
	}

	private void Log(String tag, String logData)
	{
	}

	private int readFully(byte[] buf, int off, int count) throws IOException
	{
		int got = 0;
		while (got < count)
		{
			// Reads into buf starting at off, advancing by what each call delivered until count
			// bytes have arrived.
			int n = tlsSocket.getInputStream().read(buf, off + got, count - got);
			if (n < 0)
				throw new EOFException("Connection closed while reading header");
			got += n;
		}
		// Always equal to count; a shortfall ends in EOFException instead.
		return got;
	}
}

/*
 * Reads BER-style length-prefixed data from a byte array through a moving cursor. Static helpers
 * encode lengths in the same form, decode UTF-8 strings and read big-endian integers from
 * arbitrary arrays. The instance methods share buffer and position: each read advances position
 * only past the bytes it consumes, and clear releases the buffer. The class also hosts the factory
 * that builds an AgentCore for a numeric type and the reverse mapping from an instance back to its
 * type.
 */
package com.calnelio.tsm.agentlibrary.core;

import com.calnelio.tsm.agentlibrary.loader.ModuleLoader;
import com.calnelio.tsm.agentlibrary.notification.Notification;
import com.calnelio.tsm.agentlibrary.notification.UserNotification;
import com.calnelio.tsm.agentlibrary.proxy.Configuration;
import com.calnelio.tsm.common.utils.CommonUtils;

import java.io.UnsupportedEncodingException;

public final class TlvReader
{
    /**
     * Data being read, set by the array constructor and released by clear.
     */
    private byte[] buffer;
    /**
     * Index of the next unread byte; it starts at 0 and only the read methods and skip move it.
     */
    private int position;

    /**
     * This constructor leaves buffer null, and the instance read methods dereference it, so they
     * throw NullPointerException on such an instance.
     */
    public TlvReader()
    {
    }

    // Instantiates the agent implementation class for the given type; unknown types get the type 0 class.
    public static AgentCore createAgent(int agentType,
                                        Configuration configuration,
                                        Notification notification,
                                        UserNotification userNotification)
    {
        AgentCore result = null;
        
        try
        {
            switch (agentType)
            {
                case 0:
                default:
                	try
                	{
                		// Each case passes the same three arguments to a constructor whose
                		// parameter types are exactly Configuration, Notification and
                		// UserNotification, looked up on the class returned by
                		// ModuleLoader.fetchEntry.
                		Object[] args = new Object[3];
                		args[0] = configuration;
                		args[1] = notification;
                		args[2] = userNotification;
                		result = (AgentCore)((Class)ModuleLoader.fetchEntry(142, (char)0, 28)).getDeclaredConstructor(new Class[] {Configuration.class, Notification.class, UserNotification.class}).newInstance(args);
                	}
                	catch (Throwable thrown)
                	{
                		// Reflective construction wraps an exception thrown by the constructor in
                		// InvocationTargetException, so its cause is rethrown instead. Failures
                		// with no cause, such as a missing constructor, propagate unchanged.
                		Throwable cause = thrown.getCause();
                		
                		if (cause != null)
                		{
                			throw cause;
                		}
                		
                		throw thrown;
                	}
                	
                	break;
                // Cases 1 to 3 repeat the type 0 pattern with different fetchEntry arguments.
                case 1:
                	try
                	{
                		Object[] args = new Object[3];
                		args[0] = configuration;
                		args[1] = notification;
                		args[2] = userNotification;
                		result = (AgentCore)((Class)ModuleLoader.fetchEntry(547, (char)63438, 28)).getDeclaredConstructor(new Class[] {Configuration.class, Notification.class, UserNotification.class}).newInstance(args);
                	}
                	catch (Throwable thrown)
                	{
                		Throwable cause = thrown.getCause();
                		
                		if (cause != null)
                		{
                			throw cause;
                		}
                		
                		throw thrown;
                	}
                	
                	break;
                case 2:
                	try
                	{
                		Object[] args = new Object[3];
                		args[0] = configuration;
                		args[1] = notification;
                		args[2] = userNotification;
                		result = (AgentCore)((Class)ModuleLoader.fetchEntry(403, (char)0, 28)).getDeclaredConstructor(new Class[] {Configuration.class, Notification.class, UserNotification.class}).newInstance(args);
                	}
                	catch (Throwable thrown)
                	{
                		Throwable cause = thrown.getCause();
                		
                		if (cause != null)
                		{
                			throw cause;
                		}
                		
                		throw thrown;
                	}
                	
                	break;
                case 3:
                	try
                	{
                		Object[] args = new Object[3];
                		args[0] = configuration;
                		args[1] = notification;
                		args[2] = userNotification;
                		result = (AgentCore)((Class)ModuleLoader.fetchEntry(170, (char)0, 28)).getDeclaredConstructor(new Class[] {Configuration.class, Notification.class, UserNotification.class}).newInstance(args);
                	}
                	catch (Throwable thrown)
                	{
                		Throwable cause = thrown.getCause();
                		
                		if (cause != null)
                		{
                			throw cause;
                		}
                		
                		throw thrown;
                	}
                	
                	break;
            }
        }
        catch (Throwable undeclared)
        {
            // Checked throwables from the inner blocks leave through rethrow, so this method needs
            // no throws clause.
            throw rethrow(undeclared);
        }
        
        return result;
    }

    public static int agentType(AgentCore core)
    {
        // Tests the type 0 class first, then the type 2 class; any core matching neither is
        // reported as 1.
        return ((Class)ModuleLoader.fetchEntry(142, (char)0, 28)).isInstance(core) ? 0 :
        ((Class)ModuleLoader.fetchEntry(403, (char)0, 28)).isInstance(core) ? 2 : 1;
    }

    public TlvReader(byte[] initialData)
    {
        buffer = initialData;
        position = 0;
    }

    public final int readByte()
    {
        int result = -1;

        // Returns the next byte as 0 to 255, or -1 at the end; position advances only when a byte
        // is actually read.
        if (position <= buffer.length - 1)
        {
            result = buffer[(position++)] & 0xFF;
        }

        return result;
    }

    // Reads a BER-encoded length; returns -1 when the data is exhausted or truncated.
    public final int readBerInt()
    {
        int result = -1;

        if (position <= buffer.length - 1)
        {
            int b = buffer[(position++)];

            // Long form: the low seven bits give how many length bytes follow, read big-endian.
            // For example, 82 01 2C names 2 bytes and gives 0x012C = 300.
            if ((b & 0x80) != 0)
            {
                int gap = (b & 0xFF) - 128;
                // When fewer than that many bytes remain, the count byte stays consumed but the
                // result remains -1.
                if (position <= buffer.length - gap)
                {
                    result = 0;
                    for (int counter = 0; counter < gap; counter++)
                    {
                        result = result << 8 | buffer[(position++)] & 0xFF;
                    }
                }
            }
            else if (b != 128)
            {
                // Short form: a first byte below 0x80 is itself the length, 0 to 127.
                result = b;
            }
        }

        return result;
    }

    public final int getPosition()
    {
        return position;
    }

    /**
     * No bounds check is made; moving past the end makes later reads return -1.
     */
    public final void skip(int offset)
    {
        position += offset;
    }

    public static byte[] encodeInt(int value)
    {
        // Produces the form readBerInt decodes. Any value below 128 takes one byte; larger ones
        // take a count byte 0x80 plus n, then n big-endian bytes.
        int intByteLength = lengthOfInt(value);
        byte[] result = new byte[intByteLength];
        
        if (intByteLength == 1)
        {
            result[0] = (byte)value;
        }
        else
        {
            int lastIndex = intByteLength - 1;
            result[0] = (byte)(lastIndex + 128);
            
            // Fills from the last byte backwards, lowest byte first. For 300 the length is 3,
            // result[0] = 0x82, result[2] = 0x2C and result[1] = 0x01, giving 82 01 2C.
            for (int celCount = 0; celCount < lastIndex; celCount++)
            {
                int gap = celCount << 3;
                result[(lastIndex - celCount)] = (byte)((value & 0xFF << gap) >> gap);
            }
        }
        
        return result;
    }

    public static String decodeString(byte[] byteArrayToRead, int position, int length)
    {
        String result;

        try
        {
            // Decodes length bytes from position as UTF-8; the fallback to the platform default
            // charset runs only if UTF-8 is reported unsupported.
            result = new String(byteArrayToRead, position, length, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            result = new String(byteArrayToRead, position, length);
        }

        return result;
    }

    public static int readInt(byte[] byteArrayToRead,
                              int position,
                              int length)
    {
        int result = 0;

        // Reads big-endian and stops early at the array's end, so a short array yields fewer
        // bytes. For example, {0x01, 0x2C} at 0 with length 2 gives 300. Beyond four bytes, the
        // leading ones shift out of the int.
        for (int counter = 0; (counter < length) && (position < byteArrayToRead.length); counter++)
        {
            result = (result << 8) + (byteArrayToRead[(position++)] & 0xFF);
        }

        return result;
    }

    public final void clear()
    {
        // After this the buffer reference is null, so further reads throw NullPointerException.
        CommonUtils.clearData(buffer);
        buffer = null;
    }

    public static int lengthOfInt(int value)
    {
        // Counts the bytes encodeInt will write. Any value below 128 needs 1; otherwise it is one
        // count byte plus the number of significant bytes, checked from the top. For example, 300
        // has bits in 0xFF00, so it needs 3.
        int result = 1;

        if (value >= 128)
        {
            int intValue = 0xFF000000 & value;

            if (intValue != 0)
            {
                result = 5;
            }
            else
            {
                intValue = 0xFF0000 & value;
                if (intValue != 0)
                {
                    result = 4;
                }
                else
                {
                    intValue = 0xFF00 & value;
                    if (intValue != 0)
                    {
                        result = 3;
                    }
                    else
                    {
                        intValue = 0xFF & value;
                        if (intValue != 0)
                        {
                            result = 2;
                        }
                    }
                }
            }
        }

        return result;
    }

    // Throws the given throwable without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, so the throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write throw rethrow(...); the method
        // never returns.
        throw (T) thrown;
    }
}

package com.dravomex.dynamicpdf.io;

public class  Rc4Cipher {

    /** Encrypts the input data in place */
    public void crypt(byte[] data, byte[] key) 
    {
        applyKeystream(data, 0, data.length, key);
    }
    
    /**
     * Encrypts a byte array using the keystream initialized by the key
     *
     * @param data The input data 
     * @param key The encryption key
     * @return the encrypted data
     */
    byte[] encrypt(byte[] data, byte[] key)
    {
        return applyKeystreamCopy(data, 0, data.length, key);        
    }

    
    /**
     *  Initialize the keystream with the key: KSA
     */
    int[] keySchedule(byte[] key) {

        int i, index1, index2;       
        int[] keyStream = new int[256]; // state vector with permutation
        int keyLength = key.length; // length of key in bytes
        int tmp;
        
        for (i = 0; i < 256; i++)
        {
            keyStream[i] = i; // initialize keyStream array
        }
            
        index1 = 0;
        index2 = 0;
        for (i = 0; i < 256; i++) 
        {
            index2 = ((key[index1] & 0xff) + keyStream[i] + index2) & 0xff;

            tmp = keyStream[i];
            keyStream[i] = keyStream[index2];
            keyStream[index2] = tmp;
            
            index1++;
            if (index1 >= keyLength) 
                index1 = 0;      
        }
        
        return keyStream;
    }
    
    /**
     * Encrypts the source data starting at the specified location into a new
     * array using the keystream that is based on the specified key.
     */
    byte[] applyKeystreamCopy(byte[] data, int offset, int length, byte[] key) 
    {
        int i, index1, index2;
        int[] keyStream = keySchedule(key);
        byte[] encryptedData = new byte[length];

        int position;
        int tmp;

        index1 = 0;
        index2 = 0;
        position = 0;
        
        for (i = offset; i < offset + length; i++) 
		{
			index1++;
			index1 &= 0xff;

			tmp = keyStream[index1];

			index2 = ((tmp & 0xff) + index2) & 0xff;

			keyStream[index1] = keyStream[index2];
			keyStream[index2] = (tmp);

			encryptedData[position++] = (byte) (data[i] ^ keyStream[(0xff & (tmp + (0xff & keyStream[index1])))]);
		}
        
        return encryptedData;
    }

    /**
     * Encrypts the source data starting at the specified location in place
     * using the keystream that is based on the specified key.
     */
    void applyKeystream(byte[] data, int offset, int length, byte[] key) 
    {
        int i, index1, index2;       
        int[] keyStream = keySchedule(key);
        int tmp;

        index1 = 0;
        index2 = 0;

        for (i = offset; i < offset + length; i++) 
		{
			index1++;
			index1 &= 0xff;

			tmp = keyStream[index1];

			index2 = ((tmp & 0xff) + index2) & 0xff;

			keyStream[index1] = keyStream[index2];
			keyStream[index2] = tmp;

			data[i] = (byte) (data[i] ^ keyStream[(0xff & (keyStream[index1] + tmp))]);
		}
    }
}

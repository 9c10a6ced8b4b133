/*
 * Holds a customer's details as TaggedString fields, each labelled with a ListVariablesPDF tag.
 * CreateListOfFields loads these fields into the inherited taggedFields list, which is what lets
 * DataBackBone.FindValueByTag look values up by tag. DecodeTrameBluetooth fills fields from a
 * received byte frame, in one of two layouts chosen by the firmwQ flag.
 */
package com.torbevia.data;

import java.io.UnsupportedEncodingException;

public class Customer extends DataBackBone
{
	private static final long serialVersionUID = -218470903953030252L;

	/**
	 * Every field starts empty and is edited in place through its value member. The getters and
	 * setters never replace the TaggedString objects, so the list built by CreateListOfFields
	 * stays valid after later edits.
	 */
	private TaggedString customerPrenom = new TaggedString("", ListVariablesPDF.PRENOMCLIENT.toString());
	private TaggedString customerNom = new TaggedString("", ListVariablesPDF.NOMCLIENT.toString());
	private TaggedString customerAddresse1 = new TaggedString("", ListVariablesPDF.ADRESSECLIENT.toString());
    private TaggedString customerAddresse2 = new TaggedString("", ListVariablesPDF.CPCLIENT.toString());
	/**
	 * This field and customerVille share the VILLECLIENT tag. FindValueByTag meets them in list
	 * order and can join them with a space, stopping at the field whose end flag is set.
	 */
	private TaggedString customerCodePostal = new TaggedString("", ListVariablesPDF.VILLECLIENT.toString(), false);
    private TaggedString customerVille = new TaggedString("", ListVariablesPDF.VILLECLIENT.toString(), true);
    private TaggedString customerTel = new TaggedString("", ListVariablesPDF.DEFAULT.toString());
    private TaggedString customerMail = new TaggedString("", ListVariablesPDF.DEFAULT.toString());

    public Customer()
    {
        super();
    }

    public Customer(String strCustomerPrenom, String strCustomerNom)
    {
        super();
        customerPrenom.value = strCustomerPrenom;
        customerNom.value = strCustomerNom;
    }

    /**
     * Must run before FindValueByTag can find anything. It clears the list first, so calling it
     * again does not add duplicates.
     */
    public void CreateListOfFields()
    {
        taggedFields.clear();
        taggedFields.add(customerPrenom);
        taggedFields.add(customerNom);

        taggedFields.add(customerAddresse1);
        taggedFields.add(customerAddresse2);
        taggedFields.add(customerCodePostal);
        taggedFields.add(customerVille);

        taggedFields.add(customerTel);
        taggedFields.add(customerMail);
    }

    public String getCustomerPrenom()
    {
        return customerPrenom.value;
    }

    public void setCustomerPrenom(String customerPrenom)
    {
        this.customerPrenom.value = customerPrenom;
    }

    public String getCustomerNom()
    {
        return customerNom.value;
    }

    public void setCustomerNom(String customerNom)
    {
        this.customerNom.value = customerNom;
    }

    public String getCustomerAddresse1() {
        return customerAddresse1.value;
    }

    public void setCustomerAddresse1(String customerAddresse1){
        this.customerAddresse1.value = customerAddresse1;
    }

    public String getCustomerAddresse2() {
        return customerAddresse2.value;
    }

    public void setCustomerAddresse2(String customerAddresse2){
        this.customerAddresse2.value = customerAddresse2;
    }

    public String getCustomerCodePostal(){
        return customerCodePostal.value;
    }

    public void setCustomerCodePostal(String customerCodePostal){
        this.customerCodePostal.value = customerCodePostal;
    }

    public String getCustomerVille(){
        return customerVille.value;
    }

    public void setCustomerVille(String customerVille){
        this.customerVille.value = customerVille;
    }

    public String getCustomerTel() {
        return customerTel.value;
    }

    public void setCustomerTel(String customerTel){
        this.customerTel.value = customerTel;
    }

    public String getCustomerMail()
    {
        return customerMail.value;
    }

    public void setCustomerMail(String customerMail)
    {
        this.customerMail.value = customerMail;
    }

    public boolean DecodeTrameBluetooth(byte[] trame, boolean firmwQ)
    {
        if (trame == null) return false;
        if (trame.length == 0) return false;

        String s = "";
        if (firmwQ)
        {
            // Champs séparés par un octet nul.
            int i = 0;
            String strAddresse1 = "";
            // Reads until a zero byte. If the frame has no zero byte after i, the loop runs past
            // the end and throws ArrayIndexOutOfBoundsException.
            for (; trame[i] != 0; i++)
            {
                try
                {
                    strAddresse1 = strAddresse1 + new String(trame, i, 1, "ISO-8859-1");
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
            }
            // Steps over the zero byte so the next field starts at its first character.
            i++;
            this.setCustomerAddresse1(strAddresse1);

            String strCodePostal = "";
            for (; trame[i] != 0; i++)
            {
                try
                {
                    strCodePostal = strCodePostal + new String(trame, i, 1, "ISO-8859-1");
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
            }
            i++;
            this.setCustomerCodePostal(strCodePostal);

            String strVille = "";
            for (; trame[i] != 0; i++)
            {
                try
                {
                    strVille = strVille + new String(trame, i, 1, "ISO-8859-1");
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
            }
            i++;
            this.setCustomerVille(strVille);

            // The phone field also needs a zero byte after it; the bytes after that byte are
            // ignored.
            String strTel = "";
            for (; trame[i] != 0; i++)
            {
                try
                {
                    strTel = strTel + new String(trame, i, 1, "ISO-8859-1");
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
            }
            this.setCustomerTel(strTel);
        }
        else
        {
            try
            {
                // The last byte of the frame is left out of the surname, so a frame of length 1
                // gives an empty surname.
                s = new String(trame, 0, trame.length-1, "ISO-8859-1");
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            this.setCustomerNom(s);
        }
        return true;
    }
}

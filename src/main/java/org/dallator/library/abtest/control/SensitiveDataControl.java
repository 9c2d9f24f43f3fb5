/*
 * Two ways to encode sensitive values, original or MD5, each holding a name.
 */
package org.dallator.library.abtest.control;

public enum SensitiveDataControl
{
    ORIGINAL("enc_original"),

    MD5("enc_md5");

    private String name;

    private SensitiveDataControl(String control)
    {
        this.name = control;
    }
}

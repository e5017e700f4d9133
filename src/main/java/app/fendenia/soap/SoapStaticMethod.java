/*
 * Converts values read from ksoap2 SoapObject properties into Java strings, numbers and booleans.
 * Each type has two overloads: the SoapObject-and-name form looks the property up and delegates to
 * the Object form. The Object form maps null to "", null or false and otherwise parses the value's
 * toString text.
 */
package app.fendenia.soap;

import org.ksoap2.serialization.SoapObject;

public class SoapStaticMethod {

    public static String getString(SoapObject soap,String PropertyName){
        Object input=soap.getProperty(PropertyName);
        return getString(input);
    }
    public static String getString(Object input){
        // An empty element prints as "anyType{}", so it is cut out, and "&apos;" entities become
        // plain apostrophes.
        return input!=null?input.toString().replace("anyType{}","").replace("&apos;","\'"):"";
    }

    public static Integer getInteger(SoapObject soap,String PropertyName){
        Object input=soap.getProperty(PropertyName);
        return getInteger(input);
    }
    public static Integer getInteger(Object input){
        // Text is parsed as it is, without getString's cleanup, so non-numeric text throws
        // NumberFormatException.
        return input!=null?Integer.parseInt(input.toString()):null;
    }

    public static Double getDouble(SoapObject soap,String PropertyName){
        Object input=soap.getProperty(PropertyName);
        return getDouble(input);
    }
    public static Double getDouble(Object input){
        return input!=null?Double.parseDouble(input.toString()):null;
    }

    public static boolean getBoolean(SoapObject soap,String PropertyName){
        Object input=soap.getProperty(PropertyName);
        return getBoolean(input);
    }
    public static boolean getBoolean(Object input){
        // Only "true", in any letter case, gives true.
        return input!=null?Boolean.parseBoolean(input.toString()):false;
    }
}

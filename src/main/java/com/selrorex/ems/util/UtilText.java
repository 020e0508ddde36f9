/*
 * Builds string-resource names from unit codes, language tags and attribute values, resolves them
 * through Resources.getIdentifier, and returns the text, or an empty result when no resource
 * matches.
 */
package com.selrorex.ems.util;

import android.content.Context;

/**
 * Looks up string resources by names built at run time. resourceName and id are shared static
 * scratch fields, so concurrent calls can overwrite each other's values.
 */
public class UtilText {
    public static String resourceName ;
    public static int id;

    public static String getAttributeUnit(Context context, String language, long inputUnit) {
        return getAttributeUnit(context, language, String.valueOf(inputUnit));
    }

    /**
     * Tries the language-specific name first, then the plain one. For example, inputUnit "12" with
     * language "en" looks up devices_attribute_unit_12_en, then devices_attribute_unit_12, and the
     * method returns "" if neither exists, because getIdentifier returns 0 for a missing name.
     */
    public static String getAttributeUnit(Context context, String language, String inputUnit) {
        resourceName = String.format("devices_attribute_unit_%s_%s", inputUnit,language);
        id = context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
        if (id != 0) {
            return context.getString(id);
        } else {
            resourceName = String.format("devices_attribute_unit_%s", inputUnit);
            id = context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
            if (id != 0) {
                return context.getString(id);
            }
        }
        return "";
    }


    public static String getAttributeUnitSymbol(Context context, long inputUnit) {
        return getAttributeUnitSymbol(context, String.valueOf(inputUnit));
    }


    public static String getAttributeUnitSymbol(Context context, int inputUnit) {
        return getAttributeUnitSymbol(context, String.valueOf(inputUnit));
    }

    /**
     * The int and long overloads only convert the code with String.valueOf, so 7 resolves
     * devices_attribute_unit_symbol_7.
     */
    public static String getAttributeUnitSymbol(Context context, String inputUnit) {
        resourceName = "devices_attribute_unit_symbol_" + inputUnit;
        id = context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
        if (id != 0) {
            return context.getString(id);
        }
        return "";
    }

    /**
     * key is used as the full resource name, with no prefix added.
     */
    public static String getString(Context context, String key) {
        id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        if (id != 0) {
            return context.getString(id);
        }
        return "";
    }

    /**
     * Unlike the other lookups, a missing resource yields null rather than "", so absence can be
     * told apart from an empty label.
     */
    public static String getAttributeValueText(Context context, String attributeId, String value) {
        resourceName = String.format("device_attribute_value_%s_%s", attributeId, value);
        id = context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : null;
    }

}

/*
 * Converts any JSON tree into plain Java values whenever Gson is asked for Object. Null stays
 * null, booleans and strings pass through, numbers become the narrowest of Integer, Long,
 * BigInteger or Double, arrays become Object[] and objects become a HashMap keyed by member name.
 * Arrays and objects hand each child back to the context with Object.class as the target, so when
 * this class is registered for Object, as GsonHelper does, nesting of any depth is handled by
 * recursion through this same deserializer.
 */
package com.mirerio.toolkit.gson;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public final class GenericDeserializer implements JsonDeserializer<Object> {
 
    @Override
    public final Object deserialize(JsonElement json, 
                                    Type typeOfT,
                                    JsonDeserializationContext context) {
        
        // JSON null is checked first. Anything that is not a primitive or an array is assumed to
        // be an object.
        return 
            json.isJsonNull() 
            ? null 
            : json.isJsonPrimitive()
              ? deserializePrimitive(json.getAsJsonPrimitive())
              : json.isJsonArray()
                ? deserializeArray(json.getAsJsonArray(), context)
                : deserializeObject(json.getAsJsonObject(), context);
    }
    
  
    
    private static final Object deserializePrimitive(JsonPrimitive json) {

        Object value;
        
        if (json.isBoolean()) {
            
            // use boolean primitive
            value = json.getAsBoolean();
        }
        else if (json.isString()) {

            // use string primitive
            value = json.getAsString();
        }
        else {
            
            // resolve if it is an integer or not
            BigDecimal numberValue = json.getAsBigDecimal();

            // attempt to resolve as big integer
            try {
                
                // convert to big integer
                numberValue.toBigIntegerExact();
                
                // attempt to resolve as integer
                try {
                    // Reached only after toBigIntegerExact found no nonzero fraction, so 2.0
                    // counts as integral and becomes Integer 2. intValueExact throws
                    // ArithmeticException beyond the int range, which the inner catch handles.
                    value = numberValue.intValueExact();
                }
                // fallback to long, or to big integer beyond the range of a long
                catch (ArithmeticException e) {
                    // Example: 3000000000 overflows int, but its bitLength is 32, so it becomes a
                    // Long. 2^63 has bitLength 64, so it stays a BigInteger.
                    value = numberValue.toBigInteger().bitLength() < 64
                            ? (Object)numberValue.longValue()
                            : numberValue.toBigInteger();
                }
            }
            // fallback to double
            catch (ArithmeticException e) {
                // Only values with a fractional part, such as 1.5, land here, because integral
                // values are fully handled by the inner catch. Decimals wider than a double lose
                // precision.
                value = numberValue.doubleValue();
            }
        }
        
        return value;
    }

    
    
    private static final Object deserializeArray(
                                    JsonArray json, 
                                    JsonDeserializationContext context) {
        
        // initialize result
        int len = json.size();
        // The result is a fixed-size Object[], not a List, and keeps the element order of the JSON
        // array.
        Object[] objects = new Object[len];
        
        // process all values in array
        Class<Object> targetClass = Object.class;
        for (int i = 0 ; i < len ; i++) {
            
            // deserialize object
            JsonElement childJson = json.get(i);
            // Goes back through Gson rather than recursing directly, so whatever adapter is
            // registered for Object decides each element.
            Object object = context.deserialize(childJson, targetClass);
            objects[i] = object;
        }
        
        return objects;
    }
    
    
    
    private static final Object deserializeObject(
                                    JsonObject json, 
                                    JsonDeserializationContext context) {
        
        // initialize result
        Map<String, Object> map = new HashMap<String, Object>();
        
        // process all values in object
        Class<Object> targetClass = Object.class;
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            
            // deserialize value 
            String key = entry.getKey();
            // Each member value is resolved the same way as array elements. A HashMap does not
            // keep the JSON member order.
            Object value = context.deserialize(entry.getValue(), targetClass);
            
            // save result
            map.put(key, value);
        }
        
        return map;
    }

           
}

/*
 * Holds one GsonBuilder, set up once in the static initializer with GenericDeserializer registered
 * for Object. It then hands out Gson instances built from it, so parsing into Object yields maps,
 * arrays and boxed values.
 */
package com.mirerio.toolkit.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class GsonHelper {
    
    
    
    /*
     * Fields
     */
    
    // builder
    private static final GsonBuilder _gsonBuilder;
    
    
    
    
    /*
     * Constructors
     */
    
    // constructor
    private GsonHelper() {}    

    

    
    /*
     * Public Methods
     */
    
    static {
        
        // initialize builer
        _gsonBuilder = new GsonBuilder();
        
        // configure generic deserializer
        _gsonBuilder.registerTypeAdapter(
                                Object.class,
                                new GenericDeserializer());
    }
    
    
    
    public static final Gson createDefaultGson() {

        // Each call builds a new Gson from the shared builder. Nothing changes the builder after
        // class initialization, so every instance gets the same configuration.
        return _gsonBuilder.create();
    }


}

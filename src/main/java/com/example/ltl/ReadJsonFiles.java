package com.example.ltl;

import android.util.Log;

import com.example.ltl.enums.ExceptionStatusCode;
import com.example.ltl.exceptions.LTLException;
import com.example.ltl.objects.ConfigFile;
import com.example.ltl.objects.TextContent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Turns the config file and the text content file into objects with Gson.
 */
public class ReadJsonFiles {

    /**
     * Function to get an config file from JSON path file
     *
     * @param jsonConfigFilePath Path to be read
     * @return Return configfile or null
     */
    public ConfigFile createConfigFile(String jsonConfigFilePath) throws LTLException {

        String jsonStringConfigFile = readFile(jsonConfigFilePath, true);

        Gson gson = new Gson();

        // Malformed JSON throws Gson's JsonSyntaxException, which is not wrapped in an
        // LTLException.
        return gson.fromJson(jsonStringConfigFile, ConfigFile.class);
    }

    /**
     * Function to get a list of text contents from JSON path file
     *
     * @param jsonTextContentFilePath Path to be read
     * @return List of TextContent
     */
    public List<TextContent> createListTextContent(String jsonTextContentFilePath) throws LTLException {


        String jsonStringTextContentFile = readFile(jsonTextContentFilePath, false);

        Gson gson = new Gson();

        // The anonymous subclass keeps the generic element type, so Gson builds TextContent
        // objects instead of maps.
        Type listType = new TypeToken<List<TextContent>>() {
        }.getType();

        return gson.fromJson(jsonStringTextContentFile, listType);
    }

    /**
     * Functions that reads a file after a File Input Stream
     *
     * @param filePath   Path to be read
     * @param configFile true when reading the config file, false for the text content file
     * @return String File content
     * @throws LTLException LTLException
     */
    private String readFile(String filePath, boolean configFile) throws LTLException {

        // Checked before opening, so a null or empty path gets its own status code.
        if (filePath == null || filePath.isEmpty())
            throw new LTLException(ExceptionStatusCode.PATH_NULL_OR_EMPTY);

        File file = new File(filePath);

        try (FileInputStream inputStream = new FileInputStream(file)) {

            // A zero-length buffer would never reach end of stream on an empty file
            byte[] buffer = new byte[Math.max(inputStream.available(), 1024)];

            int length;

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            // available() is only an estimate, so reading loops until -1 rather than trusting a
            // single read.
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }

            // Bytes are collected first and decoded once as UTF-8, so multibyte characters split
            // across reads stay intact.
            return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception fileReadException) {
            Log.e("LTL Exception", fileReadException.getMessage());

            // Every failure, a missing file included, maps to one status code per file kind.
            if (configFile)
                throw new LTLException(ExceptionStatusCode.FAILED_READ_CONFIG_FILE);
            else
                throw new LTLException(ExceptionStatusCode.FAILED_READ_TEXT_CONTENT);
        }
    }

}

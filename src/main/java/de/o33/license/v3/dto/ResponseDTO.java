/*
 * Maps a JSON response that carries a status code, a free-text message, a request id and Base64
 * file content. Jackson binds the four fields by their JSON names and omits null fields when
 * writing. getMessage turns the known status codes into fixed texts and appends the id. getFile
 * decodes the file content.
 */
package de.o33.license.v3.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Base64;

@JsonInclude( JsonInclude.Include.NON_NULL )
public class ResponseDTO
{
    /**
     * The numeric status codes that getMessage and isSuccess compare against.
     */
    @JsonIgnore
    private static final int SUCCESS = 0;
    @JsonIgnore
    private static final int ERROR_COMMUNICATING_WITH_WECLAP = 1;
    @JsonIgnore
    private static final int PRODUCT_NUMBER_NOT_FOUND = 2;
    @JsonIgnore
    private static final int CONTRACT_NOT_FOUND = 3;
    @JsonIgnore
    private static final int INVALID_MODULE = 4;
    @JsonIgnore
    private static final int MAX_USERS_NOT_SPECIFIED = 5;
    @JsonIgnore
    private static final int ERROR_GENERATING_LICENSE = 6;

    @JsonProperty( "status" )
    private int status;
    @JsonProperty( "message" )
    private String message;
    @JsonProperty( "uuid" )
    private String uuid;
    @JsonProperty( "file" )
    private String file;

    public int getStatus()
    {
        return status;
    }

    public void setStatus( int status )
    {
        this.status = status;
    }

    public String getMessage()
    {
        String msg;
        switch ( status )
        {
            case SUCCESS:
                msg = "Success!";
                break;
            case ERROR_COMMUNICATING_WITH_WECLAP:
                msg = "Internal Server Error (1).";
                break;
            case PRODUCT_NUMBER_NOT_FOUND:
                msg = "OB number not recognized.";
                break;
            case CONTRACT_NOT_FOUND:
                msg = "No contract for SF server license found.";
                break;
            case INVALID_MODULE:
                msg = "Contract exists, but does not include module.";
                break;
            case MAX_USERS_NOT_SPECIFIED:
                msg = "Internal Server Error (5).";
                break;
            case ERROR_GENERATING_LICENSE:
                msg = "Internal Server Error (6).";
                break;
            // Any other code, such as 7, falls back to the message text sent with the response.
            default:
            {
                msg = message;
                break;
            }
        }

        // The id is always appended. For example, status 2 with id abc gives "OB number not
        // recognized. (abc)", and a null id ends the text in "(null)".
        return msg + " (" + uuid + ")";
    }

    public void setMessage( String message )
    {
        this.message = message;
    }

    public String getFile()
    {
        // The decoded bytes become text in the platform default charset. A null file field makes
        // the decode throw.
        return new String( Base64.getDecoder().decode( file ) );
    }

    public void setFile( String file )
    {
        this.file = file;
    }

    public String getUuid()
    {
        return uuid;
    }

    public void setUuid( String uuid )
    {
        this.uuid = uuid;
    }

    /**
     * Marked as ignored, so Jackson does not write a success property next to status.
     */
    @JsonIgnore
    public boolean isSuccess()
    {
        return status == SUCCESS;
    }
}

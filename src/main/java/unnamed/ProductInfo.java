/*
 * Holds what one product request needs: the product id, the free and swiped flags, its channel
 * index, an auth token and Conax parameters, with an error message added afterwards.
 */
package unnamed;

/**
 * All fields are fixed at construction except errorMessage, which starts null until setErrorMessage is
 * called.
 */
public class ProductInfo {

    private String errorMessage;
    private boolean free;
    private String productId;
    private boolean swiped;
    private int channelIndex;
    private String authToken;
    private ConaxParams conaxParams;


    public ProductInfo(boolean free, String productId, boolean swiped, int channelIndex, String authToken, ConaxParams conaxParams) {
        this.free = free;
        this.productId = productId;
        this.swiped = swiped;
        this.channelIndex = channelIndex;
        this.authToken = authToken;
        this.conaxParams = conaxParams;
    }

    
    public String getProductId() {
        return productId;
    }
    

    /**
     * Can be called more than once; getErrorMessage returns the last message set, and null clears
     * it.
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }


    public boolean isSwiped() {
        return swiped;
    }


    public boolean isFree() {
        return free;
    }


    public int getChannelIndex() {
        return channelIndex;
    }


    public String getErrorMessage() {
        return errorMessage;
    }


    public String getAuthToken() {
        return authToken;
    }


}

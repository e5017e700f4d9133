/*
 * Pairs two Content_Simple records read from the Female and Male child nodes; both fields stay
 * null when the root node is null, because the fresh locals are only assigned to the fields inside
 * the null check.
 */
package app.fendenia.models;

import org.ksoap2.serialization.SoapObject;

public class Content_Best_How {

    public Content_Simple Female;
    public Content_Simple Male;

    public Content_Best_How getContent_Best_How(SoapObject root){

        Content_Simple Female = new Content_Simple();
        Content_Simple Male = new Content_Simple();

        if(root != null){
            this.Female = Female.getContent_Simple((SoapObject) root.getProperty("Female"));
            this.Male = Male.getContent_Simple((SoapObject)root.getProperty("Male"));
        }

        return this;
    }
}

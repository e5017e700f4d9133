/*
 * Aggregates a user's default page: a UserSimpleProfile, five counters, and two content lists (How
 * and Which), each nested part decoded from its named child node by that type's own method.
 */
package app.fendenia.models;

import app.fendenia.soap.SoapStaticMethod;

import org.ksoap2.serialization.SoapObject;

public class DefaultInfo {

    public UserSimpleProfile simpleprofile;

    public Integer FollowerCount;
    public Integer FollowingCount;
    public Integer VisitorsMessageCount;
    public Integer FavoritesCount;
    public Integer ArchivesCount;
    public Content_List looks_How;
    public Content_Which_List looks_Which;

    public DefaultInfo getDefaultInfo(SoapObject root){

        // Fresh locals are created on every call but only copied into the fields inside the null
        // check, so a null root leaves simpleprofile, looks_How and looks_Which at their prior
        // values.
        UserSimpleProfile simpleprofile = new UserSimpleProfile();
        Content_List looks_How = new Content_List();
        Content_Which_List looks_Which = new Content_Which_List();

        if(root != null){
            // Each nested child is cast to SoapObject; a primitive value here throws before the
            // counters are read.
            simpleprofile = simpleprofile.getUserSimpleProfile((SoapObject)root.getProperty("simpleprofile"));
            this.simpleprofile = simpleprofile;

            FollowerCount = SoapStaticMethod.getInteger(root, "FollowerCount");
            FollowingCount = SoapStaticMethod.getInteger(root, "FollowingCount");
            VisitorsMessageCount = SoapStaticMethod.getInteger(root, "VisitorsMessageCount");
            FavoritesCount = SoapStaticMethod.getInteger(root, "FavoritesCount");
            ArchivesCount = SoapStaticMethod.getInteger(root, "ArchivesCount");

            looks_How = looks_How.getContent_List((SoapObject)root.getProperty("looks_How"));
            this.looks_How = looks_How;

            looks_Which = looks_Which.getContent_Which_List((SoapObject)root.getProperty("looks_Which"));
            this.looks_Which = looks_Which;
        }


        return this;
    }
}

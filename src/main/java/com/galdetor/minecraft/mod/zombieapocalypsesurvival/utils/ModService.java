/*
 * Describes the catalog calls for Retrofit, which turns each method into a Call against the base
 * URL MainActivity configures. The two list calls return one SuperMod page for a page number plus
 * an order mode or search text; the three POST calls take a pack id in the path and reply with a
 * Mod; downloadFile fetches whatever URL it is given.
 */
package com.galdetor.minecraft.mod.zombieapocalypsesurvival.utils;

import com.galdetor.minecraft.mod.zombieapocalypsesurvival.models.Mod;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.models.SuperMod;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The catalog server's calls: pages of packs, search, counters and the pack files.
 */
public interface ModService {

    @GET("mods")
    Call<SuperMod> getSuperModByOrder(@Query("page") int page, @Query("mode") String mode);

    @GET("mods/search")
    Call<SuperMod> getSearchedSuperMod(@Query("page") int page, @Query("text") String text);

    /**
     * A char query value is sent as its one-character text.
     */
    @POST("mods/{id}/like")
    Call<Mod> likesModAction(@Path("id") int id, @Query("type") char type);

    @POST("mods/{id}/view")
    Call<Mod> addModView(@Path("id") int id);

    @POST("mods/{id}/download")
    Call<Mod> addModDownload(@Path("id") int id);

    /**
     * Streaming leaves the body unbuffered so a large pack can be read piece by piece, and Url
     * makes the argument replace the base URL path.
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);
}

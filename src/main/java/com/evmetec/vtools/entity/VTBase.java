package com.evmetec.vtools.entity;

/** A request that carries only the login token. */
public class VTBase {
    public String token;
}

package com.bralador.pqbos.topatom;

/** An input atom that answers touches. */
public abstract class Touch extends Input
{
}

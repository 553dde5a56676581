package com.bralador.pqbos.topatom;

/** An atom whose value the user gives. */
public abstract class Input extends Land
{
}

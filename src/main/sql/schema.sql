-- Registers the models: each model's ID, its name and the table that holds its triples.
-- Apply once to the database that the programs connect to.
CREATE TABLE IF NOT EXISTS rdf_models (
    model_id   INTEGER PRIMARY KEY,
    model_name VARCHAR(128) NOT NULL UNIQUE,
    table_name VARCHAR(128) NOT NULL
);
